/*
 * Decides whether a range of text reads right-to-left. Each public heuristic pairs an optional
 * scanning algorithm with a fallback. isRtl checks the range and then runs the algorithm: state 0
 * means true, state 1 means false, and state 2, or having no algorithm, uses defaultIsRtl. The
 * fallback is a fixed flag for the BooleanHeuristic constants, or the default locale's layout
 * direction for LocaleHeuristic. The first-strong scanner stops at the first character with a
 * strong direction. The any-strong scanner looks for any character of the direction it seeks.
 */
package org.elvatro;

import java.util.Locale;

/**
 * Direction states: 0 is right-to-left, 1 is left-to-right, 2 is unknown.
 */
public final class TextDirectionHeuristics {

    /**
     * LTR and RTL have no algorithm, so after the range check they ignore the text and return
     * their fixed flag.
     */
    public static final DirectionHeuristic LTR = new BooleanHeuristic(null, false);

    public static final DirectionHeuristic RTL = new BooleanHeuristic(null, true);

    /**
     * When the text has no strong character, FIRSTSTRONG_LTR falls back to false and
     * FIRSTSTRONG_RTL to true.
     */
    public static final DirectionHeuristic FIRSTSTRONG_LTR = new BooleanHeuristic(
            FirstStrongHeuristic.INSTANCE, false);

    public static final DirectionHeuristic FIRSTSTRONG_RTL = new BooleanHeuristic(
            FirstStrongHeuristic.INSTANCE, true);

    static {
        new BooleanHeuristic(AnyStrongHeuristic.RTL_INSTANCE, false);
        // initializes the locale heuristic
        LocaleHeuristic localeHeuristic = LocaleHeuristic.INSTANCE;
    }

    /**
     * Treats only plain L, R and AL characters as strong; embedding and override characters give 2
     * here, unlike in classifyDirectionalityFull.
     */
    static int classifyDirectionality(int dir) {
        switch (dir) {
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                return 1;

            case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                return 0;

            default:
                return 2;
        }
    }

    /**
     * Also counts the left-to-right embedding and override characters as 1 and their right-to-left
     * forms as 0. Digits, spaces and other neutrals give 2.
     */
    static int classifyDirectionalityFull(int dir) {
        switch (dir) {
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                return 1;

            case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                return 0;

            default:
                return 2;
        }
    }

    private static class LocaleHeuristic extends TextDirectionHeuristicImpl {

        static final LocaleHeuristic INSTANCE = new LocaleHeuristic();

        LocaleHeuristic() {
            super(null);
        }

        @Override
        protected boolean defaultIsRtl() {
            // Locale.getDefault() is read on every call, so the result follows the current default
            // locale. It is true only when the layout direction equals 1.
            return LocaleLayoutDirection.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
        }
    }

    private static class AnyStrongHeuristic implements DirectionalityAlgorithm {
        static final AnyStrongHeuristic RTL_INSTANCE = new AnyStrongHeuristic(true);

        private final boolean findRtl;

        private AnyStrongHeuristic(boolean findRtl) {
            this.findRtl = findRtl;
        }

        @Override
        public int checkDirection(CharSequence cs, int start, int end) {
            // The third argument acts as a length. Example: start 2 and end 3 scan indices 2, 3
            // and 4.
            final int textEnd = start + end;
            boolean haveUnlookedFor = false;
            for (int i = start; i < textEnd; ++i) {
                switch (TextDirectionHeuristics.classifyDirectionality(
                        Character.getDirectionality(cs.charAt(i)))) {
                    // When seeking RTL, an LTR character only records that the other direction was
                    // seen and the scan goes on. When seeking LTR, the first LTR character returns
                    // 1 at once.
                    case 1:
                        if (findRtl) {
                            haveUnlookedFor = true;
                            break;
                        }
                        return 1;
                    case 0:
                        // Mirror of the case above: when seeking RTL, the first RTL character
                        // returns 0 at once; otherwise it only sets the flag.
                        if (findRtl) return 0;
                        haveUnlookedFor = true;
                        break;
                    default:
                        break;
                }
            }
            // Example for the RTL instance: "abc" has no RTL character but sets the flag, so the
            // result is 1. "123" sets nothing, so the result is 2.
            if (haveUnlookedFor) return findRtl ? 1 : 0;
            return 2;
        }
    }

    private static class FirstStrongHeuristic implements DirectionalityAlgorithm {
        static final FirstStrongHeuristic INSTANCE = new FirstStrongHeuristic();

        @Override
        public int checkDirection(CharSequence cs, int start, int len) {
            int state = 2;
            final int textLength = start + len;
            // The loop ends as soon as state leaves 2. Example: in "123 abc" the digits and the
            // space give 2, and 'a' at the fifth position gives 1, which is returned.
            for (int i = start; i < textLength && state == 2; i++) {
                state = TextDirectionHeuristics.classifyDirectionalityFull(
                        Character.getDirectionality(cs.charAt(i)));
            }
            return state;
        }
    }

    private interface DirectionalityAlgorithm {

        /**
         * Both scanners treat the third argument as a count, as isRtl passes it.
         */
        int checkDirection(CharSequence cs, int start, int end);
    }

    private static class BooleanHeuristic extends TextDirectionHeuristicImpl {

        private final boolean rtl;

        BooleanHeuristic(DirectionalityAlgorithm algorithm, boolean rtl) {
            super(algorithm);
            this.rtl = rtl;
        }

        @Override
        protected boolean defaultIsRtl() {
            return rtl;
        }
    }

    private abstract static class TextDirectionHeuristicImpl implements DirectionHeuristic {

        private final DirectionalityAlgorithm algorithm;

        TextDirectionHeuristicImpl(DirectionalityAlgorithm algorithm) {
            this.algorithm = algorithm;
        }

        /**
         * Maps the scanner's state to a boolean, using defaultIsRtl for state 2 or any other
         * value.
         */
        private boolean checkWithAlgorithm(CharSequence text, int start, int end) {
            final int result = algorithm.checkDirection(text, start, end);
            switch (result) {
                case 0:
                    return true;
                case 1:
                    return false;
                default:
                    return defaultIsRtl();
            }
        }

        @Override
        public boolean isRtl(CharSequence text, int start, int count) {
            // The subtraction rejects ranges that run past the end without computing start +
            // count, which could overflow. Example: with length 5, start 3 and count 3, 5 - 3 = 2
            // < 3, so it throws; start 2 with count 3 passes.
            if (text == null || start < 0 || count < 0
                    || text.length() - count < start) {
                throw new IllegalArgumentException();
            }

            // Without an algorithm the text is never scanned.
            if (algorithm == null) {
                return defaultIsRtl();
            }
            return checkWithAlgorithm(text, start, count);
        }

        protected abstract boolean defaultIsRtl();
    }
}
