/*
 * Runs a fill-the-gap test. The sentence is shown as HTML in a web view, and the page script talks
 * to this fragment through the "android" JavaScript bridge, while a RecyclerView lists the
 * candidate words for the gap being filled. Tapping a word sends it into the page with setTestTag.
 * The page replies with gap counts and new tag lists, and once every gap is filled the list fades
 * out and the checker is enabled. Checking calls the page's checkTest after a short delay, and the
 * page's setTestResult callback records the outcome and shows the correction view. Bridge
 * callbacks run off the UI thread, so each one that touches views goes through a UI-thread method.
 */
package com.application.xeropan.tests.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.SpacesItemDecoration;
import com.application.xeropan.core.TestFragment;
import com.application.xeropan.core.XLog;
import com.application.xeropan.core.XWebView;
import com.application.xeropan.core.event.ActivateCorrectAnswerEvent;
import com.application.xeropan.core.event.CurrentTestCheckedEvent;
import com.application.xeropan.core.event.WrongAnswerSelected;
import com.application.xeropan.models.content.ContentAssetModel;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.presentation.RecyclerItemClickListener;
import com.application.xeropan.tests.adapters.TestType5RecyclerAdapter;
import com.application.xeropan.tests.view.TestHelpContainerView;
import com.application.xeropan.tests.view.TestType5ListItem;
import com.application.xeropan.utils.AnimationHelper;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.Checker;
import com.application.xeropan.views.Content.ContentAudio;
import com.application.xeropan.views.NonLeakingWebView;
import com.application.xeropan.views.TestCorrectionView;
import com.application.xeropan.views.TestDescription;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.test_type_5_layout)
public class TestType5  extends TestFragment {

    /**
     * Fraction of the screen height used as the height of one answer row; initMain sizes the list
     * to show three such rows.
     */
    public static final double FILL_THE_GAP_ITEM_HEIGHT_MULTIPLIER = 0.05;

    @ViewById
    XWebView webView;

    @ViewById
    FrameLayout webViewContainer;

    @ViewById
    PercentRelativeLayout rootLayout;

    @ViewById
    RelativeLayout audio;

    @ViewById
    RecyclerView recyclerView;

    @ViewById
    LinearLayout check;

    @ViewById
    RelativeLayout listViewRelative;

    @ViewById
    Checker checker;

    @ViewById
    TestDescription testDescription;

    @ViewById
    ContentAudio contentAudio;

    @ViewById
    TestCorrectionView testCorrectionView;

    /**
     * Kept so clear() can remove the same listener that initMain added.
     */
    RecyclerView.OnItemTouchListener onItemTouchListener;

    /**
     * Replaced with a new instance each time the page sends a tag list; stays null until initMain
     * runs.
     */
    private TestType5RecyclerAdapter mAdapter;

    /**
     * Id of the gap whose candidates are shown, as last sent by setTags; it is passed back to the
     * page with the chosen word.
     */
    int  currentTagListId = 0;

    /**
     * Gap totals reported by the page. Both start at 0, so isReadyForCheck is true before the page
     * reports anything.
     */
    int  allGaps = 0;
    int  filledGaps = 0;

    /**
     * True between onPageStarted and onPageFinished; only console errors seen while it is set
     * trigger a reload.
     */
    boolean isLoading = false;
    /**
     * Set once the check button is pressed. After that, further checks are ignored and setAdapter
     * no longer rebuilds the list.
     */
    boolean isChecked = false;
    /**
     * Allows one word pick per tag list: a tap clears it, and only setAdapter sets it again when
     * the next list is installed.
     */
    boolean allowClick = true;

    /**
     * Only stores the test. initMain reads it when the views are ready and does nothing if it is
     * still null.
     */
    public void bind(TestDTO dto) {
        this.test = dto;
    }

    @UiThread
    public void hideList() {

        // The page calls this after every placed tag, so with 3 gaps and 2 filled the list stays
        // visible for the last gap.
        if (!isReadyForCheck()) {
            return;
        }
        AnimationHelper.alphaFadeOutAnimation(recyclerView);
        checker.enableCheck();

    }

    private String getCorrectAnswerTranslation() {
        return test.getTranslatedSentence();
    }

    /**
     * Binds the correction view as a wrong answer, with the user's answer and the correct
     * translation. The isBound check lets only the first bind, from here or from setTestInUI, show
     * the popup.
     */
    public void showUserAnswerPopup(String userAnswer) {
        if (!testCorrectionView.isBound()) {
            testCorrectionView.bindForTestType5(test, userAnswer, false, getWrongAnswerTitle(), getCorrectAnswerTranslation(), test.isGoogleTranslated());
            showCorrectAnswerView();
        }
    }

    /**
     * Runs after the views are injected. It hands the help container, test container and checker
     * to the base class before checking the status, so an already-checked test still gets this
     * wiring.
     */
    @AfterViews
    public void initMain() {

        if(test==null) {
            Log.d("TestType1-->:","There is no test!");
            return;
        }

        testHelpContainer = (TestHelpContainerView) getView().findViewById(R.id.helpTextContainer);
        testContainer = (FrameLayout) getView().findViewById(R.id.baseTestContainer);
        bottomButton = checker;
        checkerState = CheckerState.NEXT;

        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Only an unchecked test builds the word list, the audio and the page.
        if (!getStatus().equals(TestStatus.NO_CHECKED)) {
            return;
        }

        testDescription.setText(test, lesson);
        LinearLayoutManager llm = new LinearLayoutManager(getView().getContext(),LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(llm);

        int spacingInPixels = (int) getResources().getDimension(R.dimen.gap_small);
        recyclerView.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        mAdapter = new TestType5RecyclerAdapter(getContext(), null);
        recyclerView.setAdapter(mAdapter);
        // Three rows of 5% screen height plus four small gaps. For example, a 2000 px screen with
        // a 16 px gap gives 2000*0.05*3 = 300, plus 16*4 = 64, so 364 px. The width is the full
        // screen width.
        recyclerView.getLayoutParams().height = (int)(((UiUtils.getHeight(getActivity())*FILL_THE_GAP_ITEM_HEIGHT_MULTIPLIER)*3) + ((int) getResources().getDimension(R.dimen.gap_small))*4);
        recyclerView.getLayoutParams().width  = (int)((UiUtils.getWidth(getActivity())*1.00f));

        // A tap sends the chosen word to the page for the current gap. allowClick blocks further
        // taps until the page sends the next list, and the checker stays disabled until hideList
        // finds every gap filled.
        onItemTouchListener = new RecyclerItemClickListener(getView().getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(allowClick) {
                    allowClick = false;
                    TestType5ListItem itemView = (TestType5ListItem) view;
                    itemView.makeSelected();
                    webView.loadUrl("javascript:setTestTag("+currentTagListId+", \""+(String) mAdapter.getItem(position)+"\")");
                    checker.disableCheck();
                }
            }

            @Override
            public void onItemTapped(View view, int position) {

            }

            @Override
            public void onItemReleased(View view, int position) {

            }
        });
        recyclerView.addOnItemTouchListener(onItemTouchListener);

        // Without audio, the audio row is hidden and its layout weight is added to the list's. For
        // example, weights 2 and 1 leave the list with 3, so it fills the freed space.
        if (test.getAudio() == null) {
            audio.setVisibility(View.GONE);
            LinearLayout.LayoutParams listViewParams = (LinearLayout.LayoutParams) listViewRelative.getLayoutParams();
            LinearLayout.LayoutParams audioParams = (LinearLayout.LayoutParams) audio.getLayoutParams();
            listViewParams.weight += audioParams.weight;
            listViewRelative.setLayoutParams(listViewParams);
        } else {
            audio.setVisibility(View.VISIBLE);
            contentAudio.bind(new ContentAssetModel(test.getAudio()), getActivity(), getPageId());
        }

        setWebView();

        // The checker starts disabled; hideList enables it once the page reports that every gap is
        // filled.
        checker.disableCheck();
        checker.upAnim(false);

    }

    @Click(R.id.check)
    public void checkClicked() {

        // Repeated taps are no-ops once a check has started.
        if (isChecked) {
            return;
        }

        notifyBottomBarGrammarAvailability();

        isChecked = true;
        checkTest();
    }

    @Click(R.id.next)
    public void nextClicked() {
        doOnNextButtonClick();
    }

    /**
     * Wraps the test text in a content div and loads it. After each load finishes, startProcessing
     * starts the page script, and a console error during loading reloads the same HTML.
     */
    public void setWebView() {

        Log.d("!!!!!!TEXT!!!!!!", test.getText());

        final String html = "<div class=\"content\">"+test.getText()+"</div>";

        // Long clicks are consumed and disabled on the page view.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setLongClickable(false);

        webView.setWebViewClient(new NonLeakingWebView.MyWebViewClient(getActivity()) {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                isLoading = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // isLoading is cleared before startProcessing, so errors from the running script
                // are only logged. webView is null-checked because clear() sets it to null.
                isLoading = false;
                if (webView != null) {
                    webView.loadUrl("javascript:startProcessing()");
                }
            }
        });

        WebSettings settings= webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        // JavaScript must be on for startProcessing and the bridge calls to work.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

                XLog.i("CONSOLE TEST5:", consoleMessage.message());

                // Only errors seen during loading cause a reload. Errors after that are only
                // logged. isLoading is cleared when the page finishes loading.
                if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR && isLoading) {
                    webView.stopLoading();
                    webView.setPureHtml(html);
                    XLog.i("WEBVIEW TEST5:", "Akkor t\u00f6lts\u00fck \u00fajra !");
                }
                return false;
            }
        });

        webView.setPureHtml(html);
        // Registers this fragment as "android", the name under which the page script reaches the
        // @JavascriptInterface methods below.
        webView.addJavascriptInterface(this, "android");
    }

    @Override
    public boolean fragmentIsVisible() {
        return this.getUserVisibleHint();
    }

    /**
     * Called by the page from a bridge thread; the visibility change goes through the UI-thread
     * method.
     */
    @JavascriptInterface
    public void showWebView() {
        showWebViewInUi();
    }

    @UiThread
    public void showWebViewInUi() {
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Total number of gaps in the sentence; isReadyForCheck compares it with filledGaps.
     */
    @JavascriptInterface
    public void setGapsCount(int gaps) {
        Log.d("setGapsCount", String.valueOf(gaps));
        allGaps = gaps;
    }

    @JavascriptInterface
    public void setFilledGaps(int gaps) {
        Log.d("setFilledGaps", String.valueOf(gaps));
        filledGaps = gaps;
    }

    public boolean isReadyForCheck() {
        // For example, the page reports 3 gaps and later 3 filled, so this returns true and
        // hideList enables the checker.
        return allGaps == filledGaps;
    }

    /**
     * Called by the page after a tag is placed; hideList decides whether the list can go away.
     */
    @JavascriptInterface
    public void setTestTagListener() {
        hideList();
    }

    /**
     * tags is a semicolon-separated list, so "am;is;are" gives three candidates. The gap id is
     * stored first, so the next tap targets this gap.
     */
    @JavascriptInterface
    public void setTags(int tagListId, String tags, String selectedTag) {
        Log.d("setTags", tagListId+" "+tags+" => "+selectedTag);

        String[] strTags = tags.split(";");
        currentTagListId = tagListId;
        setAdapter(strTags, selectedTag);
    }

    /**
     * Fades the list out over 200 ms, builds a new adapter with the shuffled tags and selectedTag,
     * fades it back in and re-enables taps. It does nothing once the test is checked. The
     * recyclerView null check covers a fragment whose view is gone before the animation ends.
     */
    @UiThread
    public void setAdapter(final String[] tags, final String selectedTag) {

        if (isChecked) {
            return;
        }
        ObjectAnimator anim = ObjectAnimator.ofFloat(recyclerView, "alpha", 1f, 0f);

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                if (recyclerView != null) {

                    recyclerView.setVisibility(View.GONE);
                    mAdapter = new TestType5RecyclerAdapter(getContext(), selectedTag);

                    // The copy keeps the shuffle from reordering the tags array itself, which a
                    // list from Arrays.asList would write through to.
                    ArrayList stringList = new ArrayList<String>(Arrays.asList(tags));
                    Collections.shuffle(stringList);
                    mAdapter.addAll(stringList);

                    AnimationHelper.alphaFadeInAnimation(recyclerView);
                    recyclerView.setAdapter(mAdapter);
                    allowClick = true;
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });

        anim.setDuration(200);
        anim.start();

    }


    /**
     * Asks the page to evaluate the answers; the page reports back through setTestResult.
     */
    @UiThread
    void runCorrect() {
        if (webView != null) {
            webView.loadUrl("javascript:checkTest()");
        }
    }

    /**
     * Waits 200 ms on a Timer thread, then calls runCorrect, which the subclass moves to the UI
     * thread. Each call creates its own Timer.
     */
    public void checkTest() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                runCorrect();
            }
        };
        Timer timer = new Timer();
        timer.schedule(timerTask, 200);
    }

    @Override
    @UiThread
    public void showCorrectAnswer() {
        if (webView != null) {
            webView.loadUrl("javascript:correctionTest()");
        }
    }

    /**
     * Called by the page from a bridge thread and passed to the UI-thread method.
     */
    @JavascriptInterface
    public void rightOrUserAnswer(boolean right) {
        rightOrUserAnswerUI(right);
    }

    @UiThread
    public void rightOrUserAnswerUI(boolean right) {

    }

    /**
     * Fades the list, switches the checker to next and records the result. For example, good=true
     * with 2 of 3 correct sets CORRECT and still fires the correct-answer and wrong-answer events.
     * good=false sets INCORRECT_NO_FIXED without binding the correction view here; the page can
     * bind it through showCorrectionPopup. Both paths mark the test solved.
     */
    @UiThread
    public void setTestInUI(boolean good, int correctAnsers, int allAnswers) {
        AnimationHelper.alphaFadeOutAnimation(recyclerView);
        checker.showNext();

        if (testMotivationController != null) {
            testMotivationController.handleAnswer(testHelpContainer, this, good);
        }

        ServiceBus.triggerEvent(new CurrentTestCheckedEvent(test,good));

        if(good) {
            setStatus(TestStatus.CORRECT);

            if (correctAnsers != allAnswers) {
                ServiceBus.triggerEvent(new ActivateCorrectAnswerEvent());
                ServiceBus.triggerEvent(new WrongAnswerSelected(test));
            }
            if (!testCorrectionView.isBound()) {
                testCorrectionView.bindForTestType5(test, getCorrectAnswerTranslation(), true, getRightAnswerTitle(), null, test.isGoogleTranslated());
                showCorrectAnswerView();
            }
            addTestResult(true, test.getId());
        }
        else {
            ServiceBus.triggerEvent(new ActivateCorrectAnswerEvent());
            ServiceBus.triggerEvent(new WrongAnswerSelected(test));
            setStatus(TestStatus.INCORRECT_NO_FIXED);

            addTestResult(false, test.getId());
        }

        setSolved(true);
    }

    /**
     * The page's result callback, run on a bridge thread and forwarded to setTestInUI.
     */
    @JavascriptInterface
    public void setTestResult(boolean good, int correctAnsers, int allAnswers) {
        setTestInUI(good,correctAnsers,allAnswers);
    }

    /**
     * Releases the views, listeners, adapter and page after the base class is cleared. Each step
     * is null-checked because the view fields may already have been dropped.
     */
    @Override
    public void clear() {
        super.clear();

        if (checker != null) {
            checker.clear();
        }

        if (webViewContainer != null) {
            webViewContainer.removeAllViews();
        }

        if (testCorrectionView != null) {
            testCorrectionView.clear();
            testCorrectionView = null;
        }

        // The bridge is removed and a blank page is loaded before the view's own clear, so the
        // page can no longer call into this fragment.
        if (webView != null) {
            webView.setOnLongClickListener(null);
            webView.removeJavascriptInterface("android");
            webView.loadUrl("about:blank");
            webView.clear();
            webView = null;
        }

        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter = null;
        }

        if (recyclerView != null) {
            recyclerView.removeOnItemTouchListener(onItemTouchListener);
            recyclerView.setAdapter(null);
            onItemTouchListener = null;
        }

        // Clears every ContentAudio that is a direct child of the audio container.
        if (audio != null) {
            for(int index = 0; index < audio.getChildCount(); index++) {
                if(audio.getChildAt(index) instanceof  ContentAudio) {
                    ContentAudio c = (ContentAudio)audio.getChildAt(index);
                    c.clear();
                }
            }
        }

        if (testDescription != null) {
            testDescription.clear();
            testDescription = null;
        }

        if (rootLayout != null) {
            rootLayout.removeAllViews();
        }

        // Sets public fields found by reflection to null; any exception is ignored.
        try {
            Field[] fields=this.getClass().getFields();
            for(Field f : fields) {
                f.set(this, null);
            }
        }
        catch (Exception e){

        }

        System.gc();
    }

    /**
     * Called by the page with the user's answer. It is posted to the main looper because the
     * bridge thread may not touch views.
     */
    @JavascriptInterface
    public void showCorrectionPopup(final String userAnswer) {
        Log.d("TestType5Fix", userAnswer);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> showUserAnswerPopup(userAnswer));
    }
}
