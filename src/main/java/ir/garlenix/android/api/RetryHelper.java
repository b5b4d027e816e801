package ir.garlenix.android.api;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

/**
 * Helper class for assist us to implement retry on observables
 */
public class RetryHelper {

    /**
     * Transform for retry with delay. You can pass the delay before each retry
     *
     * @param times Delay in seconds before each retry
     * @param <T>   Data type
     * @return Transformer
     */
    public <T> ObservableTransformer<T, T> retryWithDelay(final int... times) {
        // Each value is one retry delay in seconds, so the number of retries equals times.length.
        return new ObservableTransformer<T, T>() {

            @Override
            public ObservableSource<T> apply(Observable<T> observable) {

                return observable.retryWhen(notifications -> retrySchedule(times, notifications));
            }
        };
    }

    private static ObservableSource retrySchedule(int[] delays, Observable errors) throws Exception {
        // Pairs each error with an attempt number from 1 to n + 1. With (5, 5, 5), errors 1 to 3
        // each wait 5 seconds and then resubscribe. Error 4 is paired with 4, fails the check, and
        // ends the stream. With no delays, the first error fails at once.
        return errors.zipWith(Observable.range(1, delays.length + 1),
                        (BiFunction<Throwable, Integer, Integer>) (error, attempt) -> checkRetry(delays, error, attempt))
                .flatMap(attempt -> delayRetry(delays, (Integer) attempt));
    }

    private static Integer checkRetry(int[] delays, Throwable error, Integer attempt) throws Exception {
        if (attempt >= delays.length + 1) {
            // The last error is wrapped as the cause, so subscribers can still reach it.
            throw new Exception(error);
        }

        return attempt;
    }

    private static ObservableSource delayRetry(int[] delays, Integer attempt) throws Exception {

        Log.e("addRetryAndDelay", "delay retry by " + delays[attempt - 1] + " second(s)");

        // Attempt numbers start at 1, so attempt 1 uses delays[0].
        return Observable.timer(delays[attempt - 1], TimeUnit.SECONDS);
    }

    /**
     * Transformer for IO, Main Schedulers of Rx
     *
     * @param <T> Data type
     * @return Transformer
     */
    public <T> ObservableTransformer<T, T> ioMainSchedulers() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // Subscribes on the IO scheduler for the network work and delivers on the main
                // thread, so subscribers can update views.
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
