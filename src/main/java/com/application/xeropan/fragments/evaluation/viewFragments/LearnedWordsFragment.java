/*
 * Shows an expandable list of learned words with active and passive counts. bind stores the model
 * and, once the views and adapter exist, binds the counts, sets up the list's dividers and item
 * animator, and works out the height of the open list; init creates the adapter and calls bind
 * again if it came too early. A header tap flips isOpened and calls open or close, which animate
 * the list height, rotate the arrow and scroll the outer scroll view together. While an animation
 * runs, the header listener is removed and ToggleableScrollView scrolling is turned off, so taps
 * cannot start overlapping animations. setScrollView must be called before the header is tapped,
 * because open reads the scroll view's position.
 */
package com.application.xeropan.fragments.evaluation.viewFragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.adapters.WordRecyclerAdapter;
import com.application.xeropan.models.LearnedWordsVM;
import com.application.xeropan.presentation.DividerItemDecoration;
import com.application.xeropan.presentation.SimpleDividerItemDecoration;
import com.application.xeropan.views.ToggleableScrollView;
import com.application.xeropan.views.WordLearnStateView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_learned_words)
public class LearnedWordsFragment extends EvaluationViewFragment {
    /**
     * Milliseconds, used as both the add and the remove duration of the list's item animator.
     */
    private static int ADD_ITEM_ANIMATION_DURATION = 500;
    /**
     * Milliseconds for the whole open or close animation set.
     */
    private static int ANIMATION_DURATION = 300;
    @ViewById
    WordLearnStateView active;
    @ViewById
    ImageView arrow;
    private int dividerHeight;
    @ViewById
    View endSeparator;
    /**
     * Height of the open list: one item height plus one divider height per expression, e.g. 4
     * words, 48px items and 1px dividers give 4*48 + 4*1 = 196.
     */
    private int extendedRecyclerViewSize;
    LearnedWordsVM learnedWordsVM;
    private int originalPositionInScrollview;
    private int originalSize;
    @ViewById
    WordLearnStateView passive;
    @ViewById
    RelativeLayout recyclerViewHeader;
    @ViewById
    LinearLayout root;
    private ScrollView scrollView;
    /**
     * Scroll offset saved when opening, so that close can scroll back to it.
     */
    private int scrollViewScrollPosition;
    WordRecyclerAdapter wordRecyclerAdapter;
    @ViewById
    RecyclerView wordsRecycleView;
    /**
     * Flipped by the header click before open or close is called.
     */
    private boolean isOpened = false;
    /**
     * Read only in init, so showEndSeparator has an effect only when called before the views are
     * created.
     */
    private boolean showEndSeparator = false;
    private boolean isInTest = false;

    public LearnedWordsFragment() {
    }

    /**
     * Inserts each expression at its own index, in order, and notifies each insert so the item
     * animator animates them one by one; with no expressions it returns at once.
     */
    public void addItemsToTheRycyclerView() {
        int i = 0;

        while (true) {
            if (i >= learnedWordsVM.getExpressions().size()) {
                return;
            }

            wordRecyclerAdapter.addItem(i, learnedWordsVM.getExpressions().get(i));
            wordRecyclerAdapter.notifyItemInserted(i);
            ++i;
        }
    }

    /**
     * The model is stored; if views or adapter are not ready yet, init() binds it later;
     * otherwise the list is set up.
     */
    public void bind(LearnedWordsVM vm) {
        learnedWordsVM = vm;
        // The list is set up only when nullCheck passes for the three views and the adapter
        // exists; otherwise isSetupComplete stays false and init calls bind again.
        if (!nullCheck(new Object[]{wordsRecycleView, active, passive}) && wordRecyclerAdapter != null) {
            // Nothing learned: the whole section is hidden.
            if (vm.getExpressions().size() == 0) {
                root.setVisibility(View.GONE);
            } else {
                passive.bind(WordLearnStateView.VocabularyType.PASSIVE, vm.getPassive());
                active.bind(WordLearnStateView.VocabularyType.ACTIVE, vm.getActive());
                wordsRecycleView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
                wordsRecycleView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
                wordsRecycleView.setItemAnimator(new DefaultItemAnimator());
                wordsRecycleView.getItemAnimator().setAddDuration(ADD_ITEM_ANIMATION_DURATION);
                wordsRecycleView.getItemAnimator().setRemoveDuration(ADD_ITEM_ANIMATION_DURATION);
                int[] dividerAttribute = new int[]{android.R.attr.listDivider};
                // Reads the theme's listDivider drawable only to get its intrinsic height, so
                // dividers are counted in the open height; the TypedArray is recycled right after.
                TypedArray attributes = getActivity().obtainStyledAttributes(dividerAttribute);
                dividerHeight = attributes.getDrawable(0).getIntrinsicHeight();
                attributes.recycle();
                extendedRecyclerViewSize = getResources().getDimensionPixelSize(R.dimen.ExpressionListItemView_height) * vm.getExpressions().size() + dividerHeight * vm.getExpressions().size();
                // Setting this stops init from running bind a second time.
                isSetupComplete = true;
            }
        }
    }

    public void close() {
        // Reverses open: the height shrinks from the open size to 0 while the arrow turns back
        // from 90 to 0 degrees.
        ValueAnimator heightAnimator = ValueAnimator.ofInt(new int[]{extendedRecyclerViewSize, 0});
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = wordsRecycleView.getLayoutParams();
                params.height = value;
                wordsRecycleView.setLayoutParams(params);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animation) {
            }

            // Restores the header listener and outer scrolling only after the collapse has
            // finished.
            public void onAnimationEnd(Animator animation) {
                toggleLayoutListener(true);
                if (scrollView instanceof ToggleableScrollView) {
                    ((ToggleableScrollView) scrollView).setScrollingEnabled(true);
                }
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
                toggleLayoutListener(false);
                if (scrollView instanceof ToggleableScrollView) {
                    ((ToggleableScrollView) scrollView).setScrollingEnabled(false);
                }
                // Items are removed before the height shrinks; the list is only made invisible, so
                // the space still animates.
                removeItemsFromTheRycyclerView();
                wordsRecycleView.setVisibility(View.INVISIBLE);
            }
        });
        ArrayList<Animator> animators = new ArrayList<Animator>();
        animators.add(heightAnimator);
        // With a single value, scrollY animates from its current offset back to the offset saved
        // in open.
        animators.add(ObjectAnimator.ofInt(scrollView, "scrollY", new int[]{scrollViewScrollPosition}));
        animators.add(ObjectAnimator.ofFloat(arrow, "rotation", new float[]{90F, 0.0F}));
        animatorSet.playTogether(animators);
        animatorSet.setDuration(ANIMATION_DURATION);
        animatorSet.start();
    }

    @AfterViews
    public void init() {
        // Installs the header click handler as soon as the views exist, so the section can be
        // tapped.
        toggleLayoutListener(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        wordsRecycleView.setLayoutManager(layoutManager);
        wordRecyclerAdapter = new WordRecyclerAdapter(getContext());
        wordsRecycleView.setAdapter(wordRecyclerAdapter);
        // The list does not scroll by itself inside the outer ScrollView; open and close set its
        // height explicitly instead.
        wordsRecycleView.setNestedScrollingEnabled(false);
        // Covers bind having run before the views existed: the stored model is bound now.
        if (!isSetupComplete && learnedWordsVM != null && learnedWordsVM.getExpressions() != null) {
            bind(learnedWordsVM);
        }
        if (showEndSeparator) {
            endSeparator.setVisibility(View.VISIBLE);
        }
    }

    public void open() {
        if (scrollView instanceof ToggleableScrollView) {
            ((ToggleableScrollView) scrollView).setScrollingEnabled(false);
        }
        originalPositionInScrollview = (int) root.getY();
        // Saved for close, which scrolls back to this offset.
        scrollViewScrollPosition = scrollView.getScrollY();
        originalSize = root.getMeasuredHeight();
        // Grows the list from 0 to the open height worked out in bind.
        ValueAnimator heightAnimator = ValueAnimator.ofInt(new int[]{0, extendedRecyclerViewSize});
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = wordsRecycleView.getLayoutParams();
                params.height = value;
                wordsRecycleView.setLayoutParams(params);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                // Items are added only once the full height is reached, so their insert animations
                // play in a list that is already open.
                addItemsToTheRycyclerView();
                toggleLayoutListener(true);
                if (scrollView instanceof ToggleableScrollView) {
                    ((ToggleableScrollView) scrollView).setScrollingEnabled(true);
                }
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
                toggleLayoutListener(false);
                if (scrollView instanceof ToggleableScrollView) {
                    ((ToggleableScrollView) scrollView).setScrollingEnabled(false);
                }
                // Made visible at the start so the growing space shows while the height animates.
                wordsRecycleView.setVisibility(View.VISIBLE);
            }
        });
        ArrayList<Animator> animators = new ArrayList<Animator>();
        int sectionTop = root.getTop();
        animators.add(heightAnimator);
        animators.add(ObjectAnimator.ofFloat(arrow, "rotation", new float[]{0.0F, 90F}));
        // Scrolls the outer view so the top of the section is in view as it expands.
        animators.add(ObjectAnimator.ofInt(scrollView, "scrollY", new int[]{sectionTop}));
        animatorSet.playTogether(animators);
        animatorSet.setDuration(ANIMATION_DURATION);
        animatorSet.start();
    }

    public void removeItemsFromTheRycyclerView() {
        // Removes from the last index down, so each index still points at an item; counting up
        // would shift the items that remain. The count comes from the model, matching what
        // addItemsToTheRycyclerView inserted.
        for(int i = learnedWordsVM.getExpressions().size() - 1; i >= 0; --i) {
            wordRecyclerAdapter.removeItem(i);
            wordRecyclerAdapter.notifyItemRemoved(i);
        }
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void showEndSeparator() {
        showEndSeparator = true;
    }

    /**
     * true installs a fresh toggle handler on the header; false clears it, so taps are ignored
     * while an animation runs.
     */
    public void toggleLayoutListener(boolean flag) {
        if (flag) {
            recyclerViewHeader.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (isOpened) {
                        isOpened = false;
                        close();
                    } else {
                        isOpened = true;
                        open();
                    }
                }
            });
        } else {
            recyclerViewHeader.setOnClickListener(null);
        }
    }
}
