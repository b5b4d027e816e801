/*
 * Builds a scrolling login screen with a tab strip on top, three form pages stacked in one frame,
 * and a shared confirm button below. Only one page is visible at a time, and currentIndex says
 * which. The confirm button forwards to that page's onNextPressed. Each page receives this
 * fragment as its ScreenNavigator, and selectPage routes page changes to switchPage, which swaps
 * or slides the pages. The verification and registration pages share one CompositeDisposable,
 * which is disposed, and every page destroyed, when the fragment is destroyed.
 */
package org.elvatro;

import static android.view.Gravity.BOTTOM;
import static android.view.Gravity.CENTER;
import static android.view.Gravity.TOP;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.gtc.t1.R;

import com.google.android.material.tabs.TabLayout;

import io.reactivex.disposables.CompositeDisposable;

import ir.garlenix.ui.ActionBar.BaseFragment;

public class LoginFragment extends BaseFragment implements ScreenNavigator {
  private static final String TAG = "LoginFragment";
  /**
   * Number of tabs built by setupTabs. It is separate from the three form pages.
   */
  private int tabCount = 2;
  /**
   * Index 0 is phone entry, 1 is verification and 2 is registration. The slots stay null until
   * createView fills them.
   */
  private BaseFormLayout[] pages = new BaseFormLayout[3];
  /**
   * Index into pages of the visible page, read by confirm, back handling and the parallax
   * listener.
   */
  private int currentIndex = 0;
  /**
   * The last slide started, kept so a new switch can cancel it first.
   */
  private AnimatorSet pageAnimator;
  private TabLayout tabView;
  private TextView continueBtn;
  private CompositeDisposable disposables = new CompositeDisposable();
  
  @Override
  public View createView(Context context) {
    // The bar is hidden, yet switchPage still writes each page's header into its title view.
    actionBar.setVisibility(View.GONE);
    
    ScrollView scrollView = new ScrollView(context);
    // Stretches the content to the full height when it is shorter than the screen, so the weights
    // below can split that height.
    scrollView.setFillViewport(true);
    LinearLayout contentView = new LinearLayout(context);
    contentView.setOrientation(LinearLayout.VERTICAL);
    // Upper area takes 9 of the 10 weight units and the button area takes 1.
    contentView.setWeightSum(10);
    tabView = new TabLayout(context);
    tabView.setSelectedTabIndicatorColor(context.getResources().getColor(R.color.green_primary));
    LinearLayout upperLayout = new LinearLayout(context);
    upperLayout.setOrientation(LinearLayout.VERTICAL);
    upperLayout.addView(tabView, LayoutHelper.linearMarginsGravity(MATCH_PARENT, 50, TOP, 60, 0, 60, 20));
    ImageView imageView = new ImageView(context);
    imageView.setImageResource(R.drawable.ic_login_first_image);
    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    upperLayout.addView(imageView, LayoutHelper.linearMarginsGravity(WRAP_CONTENT, WRAP_CONTENT, CENTER, 48, 0, 48, 0));
    FrameLayout formContainer = new FrameLayout(context);
    upperLayout.addView(formContainer, LayoutHelper.linearGravity(MATCH_PARENT, WRAP_CONTENT, CENTER));
    contentView.addView(upperLayout, LayoutHelper.linearWeightMarginsGravity(MATCH_PARENT, 0, 9f, CENTER, 0, 0, 0, 12));
    continueBtn = TextViewFactory.createTextView(context, 14, Color.WHITE, false);
    continueBtn.setText(context.getResources().getString(R.string.confirm));
    continueBtn.setGravity(Gravity.CENTER);
    continueBtn.setPadding(0, 0, 0, 0);
    continueBtn.setBackgroundResource(R.drawable.bg_button_continue);
    continueBtn.setOnClickListener(this::onConfirmClick);
    LinearLayout lower = new LinearLayout(context);
    lower.setOrientation(LinearLayout.VERTICAL);
    lower.addView(continueBtn, LayoutHelper.linearMarginsGravity(MATCH_PARENT, 50, BOTTOM, 0, 12, 0, 12));
    contentView.addView(lower, LayoutHelper.linearWeightMarginsGravity(MATCH_PARENT, 0, 1f, BOTTOM, 16, 0, 16, 12));
    scrollView.addView(contentView, LayoutHelper.frameParams(MATCH_PARENT, MATCH_PARENT));
    // Tabs are built before the pages, and VerificationView receives this same tabView.
    setupTabs();
    pages[0] = new PhoneEntryView(context, continueBtn, this);
    pages[1] = new VerificationView(context, tabView, continueBtn, this, disposables);
    pages[2] = new RegistrationView(context, continueBtn, this, disposables);
    // Each scroll change shifts whichever page is current, not just page 0.
    pages[0].getViewTreeObserver().addOnScrollChangedListener(() -> applyParallax(scrollView));
    for (int i = 0; i < pages.length; i++) {
      // Only page 0 starts visible, matching currentIndex 0.
      pages[i].setVisibility(i == 0 ? View.VISIBLE : View.GONE);
      FrameLayout.LayoutParams pageParams = LayoutHelper.frameParamsWithMargins(MATCH_PARENT, MATCH_PARENT, Gravity.TOP | Gravity.LEFT, 16, 32, 16, 0);
      formContainer.addView(pages[i], pageParams);
    }
    fragmentView = scrollView;
    
    return scrollView;
  }
  
  @Override
  public boolean onBackPressed() {
    // On the first page, every page is destroyed and true is returned. Any other index returns
    // false after stepping back.
    if (currentIndex == 0) {
      for (int i = 0; i < pages.length; i++) {
        if (pages[i] != null) {
          pages[i].onDestroy();
        }
      }
      return true;
    } else if (currentIndex == 1) {
      // Runs exactly once with i = 0. Page 1 is told about the back press, then page 0 slides in
      // from the left.
      for (int i = 0; i < 1; i++) {
        pages[currentIndex].onBackPressed(true);
        switchPage(i, true, null, true);
      }
    } else if (currentIndex == 2) {
      // Runs exactly once with i = 1, sliding from registration back to verification.
      for (int i = 1; i < 2; i++) {
        pages[currentIndex].onBackPressed(true);
        switchPage(i, true, null, true);
      }
    }
    
    return false;
  }
  
  /**
   * The current page decides what confirming means and may call selectPage to move on.
   */
  private void onConfirmClick(View v) {
    pages[currentIndex].onNextPressed();
  }
  
  /**
   * Moves the page up by a tenth of the scroll. For example, scrollY 200 gives translationY -20.
   */
  private void applyParallax(ScrollView scrollView) {
    int scrollY = scrollView.getScrollY();
    
    pages[currentIndex].setTranslationY(-(scrollY * 1.0f) / 10);
  }
  
  private void setupTabs() {
    Log.i(TAG, "setupViewPager: ");
    
    tabView.setBackgroundColor(Color.WHITE);
    // With tabCount 2, tab 0 is added unselected and tab 1 is added and selected, so the second
    // tab starts selected.
    for (int i = 0; i < tabCount; i++) {
      if (i == 0) {
        tabView.addTab(tabView.newTab().setCustomView(null).setText(getTabText(i)));
      } else {
        TabLayout.Tab tab = tabView.newTab().setCustomView(null).setText(getTabText(i));
        tabView.addTab(tab);
        tabView.selectTab(tab);
      }
    }
    
    tabView.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
      }
      
      @Override
      public void onTabUnselected(TabLayout.Tab tab) {
      }
      
      @Override
      public void onTabReselected(TabLayout.Tab tab) {
      }
    });
  }
  
  @Override
  public void onFragmentDestroy() {
    super.onFragmentDestroy();
    
    // Disposes the subscriptions shared with the pages before each page runs its own teardown.
    disposables.dispose();
    for (int i = 0; i < pages.length; i++) {
      if (pages[i] != null) {
        pages[i].onDestroy();
      }
    }
  }
  
  /**
   * Any position other than 0 gets the second label.
   */
  public String getTabText(int pos) {
    Log.i(TAG, "getTabText: ");
    if (pos == 0) {
      return "حقوقی";
    } else {
      return "حقیقی";
    }
  }
  
  
  /**
   * The tab strip shows only on page 0. INVISIBLE keeps its height, so the form below does not
   * jump.
   */
  public void switchPage(int nextIndex, boolean animated, Bundle args, boolean back) {
    if (nextIndex != 0) {
      tabView.setVisibility(View.INVISIBLE);
    } else {
      tabView.setVisibility(View.VISIBLE);
    }
    // A slide still running ends first, so its end listener cannot hide the page shown now.
    if (pageAnimator != null) {
      pageAnimator.cancel();
    }
    if (animated) {
      // prev is captured before currentIndex changes, so the end listener hides the page that was
      // left.
      BaseFormLayout prev = pages[currentIndex];
      BaseFormLayout next = pages[nextIndex];
      currentIndex = nextIndex;
      // args may be null, as onBackPressed passes. It is set before onShow, so the page can use
      // it.
      next.setParams(args, false);
      actionBar.titleTextView.setText(next.getHeaderName());
      next.onShow();
      int width = DimensionUtils.displaySize.x;
      // setX places next one screen width away, to the left when going back and to the right going
      // forward. Its translation then animates to 0, its laid-out spot. For example, with width
      // 1080 going forward, next starts 1080 px right.
      next.setX(back ? -width : width);
      next.setVisibility(View.VISIBLE);
      pageAnimator = new AnimatorSet();
      pageAnimator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          // Runs on end or cancel. Hiding prev and resetting its translation lets it reappear in
          // place later.
          prev.setVisibility(View.GONE);
          prev.setTranslationX(0);
        }
      });
      // prev leaves the opposite way: left by a full width going forward, right going back. Both
      // moves run together for 300 ms.
      ObjectAnimator animX = ObjectAnimator.ofFloat(prev, View.TRANSLATION_X, back ? DimensionUtils.displaySize.x : -DimensionUtils.displaySize.x);
      ObjectAnimator animScrollY = ObjectAnimator.ofFloat(next, View.TRANSLATION_X, 0);
      pageAnimator.playTogether(animX, animScrollY);
      pageAnimator.setDuration(300);
      pageAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
      pageAnimator.start();
    } else {
      // The instant path hides the old page and shows the new one in the same frame, with no
      // listener involved.
      pages[currentIndex].setVisibility(View.GONE);
      currentIndex = nextIndex;
      pages[nextIndex].setParams(args, false);
      pages[nextIndex].setVisibility(View.VISIBLE);
      actionBar.titleTextView.setText(pages[nextIndex].getHeaderName());
      pages[nextIndex].onShow();
    }
  }
  
  @Override
  public void presentFragment(BaseFragment fragment, boolean finish) {
    super.presentFragment(fragment, finish);
  }
  
  /**
   * Entry point the pages use through ScreenNavigator. Arguments go to switchPage unchanged.
   */
  @Override
  public void selectPage(int nextIndex, boolean animated, Bundle args, boolean back) {
    switchPage(nextIndex, animated, args, back);
  }
}
