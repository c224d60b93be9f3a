/*
 * A card-style view group that shows one vocabulary expression or, when no expression is given, a
 * native advertisement with a fallback panel. Static factories build the generated subclass and
 * call bind, which picks a layout branch from ViewType: a compact CARD, a full POPUP, a
 * PRONUNCIATION_CARD that checks speech results, or an ADVERTISEMENT. Audio playback goes through
 * XAudioManager, which reports play, pause and loading back through a ViewBinder so the play
 * button, spinner and a one-shot finish callback stay in step. Favourite toggles are applied at
 * once and reverted if the server call fails. Click wiring is attached on window attach and
 * removed on detach, and clear releases the bound expression and views.
 */
package com.application.xeropan.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;

import com.application.xeropan.BaseContentActivity;
import com.application.xeropan.R;
import com.application.xeropan.android.XeropanApplication;
import com.application.xeropan.core.XAudioManager;
import com.application.xeropan.models.dto.AssetDTO;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.models.enums.NotificationType;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.presentation.UxAdListener;
import com.application.xeropan.presentation.UxAdManager;
import com.application.xeropan.shop.logic.SalesFlowManager;
import com.application.xeropan.utils.NotificationHelper;
import com.application.xeropan.utils.PronunciationLessonCallback;
import com.application.xeropan.utils.PronunciationLessonManager;
import com.application.xeropan.utils.TestUtils;
import com.application.xeropan.utils.UiUtils;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EViewGroup(R.layout.view_word_info_bar)
public class ExpressionDetailsView extends RelativeLayout implements PronunciationLessonCallback {

    private static final String TAG = ExpressionListItemView.class.getSimpleName() + "-->";
    /**
     * Dimension ratio string in ConstraintLayout's width:height form; a header container 300 px
     * wide gets about 219 px of height (300 × 73 / 100).
     */
    private static final String PRONUNCIATION_RATION = "100:73";
    /**
     * Ratio given to the ad media view in resizeAd, so its height follows its width instead of its
     * content.
     */
    private static final String AD_RESIZED_RATION = "100:73";
    /**
     * Fraction of the screen height above which an ad is shrunk; see needToResizeAd.
     */
    private static final float AD_RESIZE_THRESHOLD = 0.5f;
    /**
     * showFallbackAdvertisement leaves the card bias alone when it is passed exactly this value,
     * so the bias set earlier in bindForAdvertisement stays.
     */
    private static final float DEFAULT_CARD_BIAS = 0.12f;

    public static final String EXPRESSION_CARD_PROGRESS_PREFIX = "expression_card_progress_";

    /**
     * Chooses the bind branch and, through getAudio, whether the short audio asset is preferred.
     */
    public enum ViewType {
        POPUP,
        CARD,
        ADVERTISEMENT,
        PRONUNCIATION_CARD
    }

    @App
    XeropanApplication app;
    @ViewById
    TextSwitcher word;
    @ViewById
    TextView wordWithoutDescription;
    @ViewById
    TextView translatedWord;
    @ViewById
    TextView translatedWordWithoutDescription;
    @ViewById
    AppCompatTextView exampleSentence;
    @ViewById
    AppCompatTextView exampleSentenceTranslation;
    @ViewById
    ImageView headerImage;
    @ViewById
    ConstraintLayout headerImageContainer;
    @ViewById
    ImageView playAudio;
    @ViewById
    ImageView loadingBackground;
    @ViewById
    RelativeLayout loadingView;
    @ViewById
    ImageView close;
    @ViewById
    CardView card;
    @ViewById
    ImageView favIcon;
    @ViewById
    LinearLayout informationContainer;
    @ViewById
    LinearLayout informationContainerWithoutDescription;
    @ViewById
    Space cardBottom;
    @ViewById
    LinearLayout separator;
    @ViewById
    RelativeLayout referenceContainer;
    @ViewById
    RelativeLayout wordsContainer;
    @ViewById
    TextView referenceText;
    @ViewById
    ConstraintLayout root;
    @ViewById
    TextView advertisementHint;
    @Bean
    SalesFlowManager salesFlowManager;
    @ViewById
    ConstraintLayout fallbackAdvertisement;
    @ViewById
    TextView fallbackAdTitle;
    @ViewById
    TextView fallbackAdMessage;
    @ViewById
    CircularProgressView advertisementProgressBar;
    @Bean
    WebServerService webServerService;
    @Bean
    NotificationHelper notificationHelper;
    @ViewById
    ConstraintLayout cardContainer;
    /**
     * Speech-recognizer-ready forms of the expression, filled only by bind for PRONUNCIATION_CARD;
     * the pronunciation callbacks compare recognized text against every entry.
     */
    private List<String> pronunciationAlternatives;

    public enum CardType {
        TRUE,
        FALSE,
        NONE
    }

    ExpressionDTO expressionDTO;
    /**
     * Created in bind for each bound expression and handed to XAudioManager on load and play, so
     * the manager can drive this view's button state.
     */
    XAudioManager.ViewBinder viewBinder;
    ViewType viewType;
    CardType cardType = CardType.NONE;
    private View.OnClickListener playClickHandler;
    private SimpleSuccessCallback finishCallback;
    /**
     * True when the user paused playback through playExpression; the binder's pause then skips the
     * finish callback, so a manual pause is not taken as a finished playback.
     */
    private boolean manuallyPaused = false;
    /**
     * Guards the reference popup in setSourceReference so a second tap during the three-second
     * display does not start another show-and-hide cycle.
     */
    private boolean isExpressionShowing = false;
    private boolean disableFavouriteFunction = false;
    /**
     * Set once the fallback panel is shown; a native ad that loads later is then not placed in the
     * card.
     */
    private boolean fallbackActive = false;
    private boolean firstManualPlay = true;
    /**
     * When false, clicks on the play button or header image do nothing; programmatic
     * playExpression calls are not affected.
     */
    private boolean audioCanBePlayed = true;
    private static int ANIM_TIME = 300;

    @Bean
    XAudioManager audioManager;

    /**
     * Static, so its value is shared by every instance; the first buildForCard overload sets it
     * before binding, and clear and onDetachedFromWindow reset it to false.
     */
    private static boolean preventPlayAudioOnImageClick = false;
    private boolean isPopupCard = false;
    /**
     * Set by setCardVerticalBias(0) and never reset here; after that the ad fallback is shown with
     * a bias of 0 instead of the value passed at build time.
     */
    private boolean isSetForSmallUI = false;
    private PronunciationLessonManager pronunciationLessonManager;
    /**
     * Passed to setLoadingState on each loading report; after the first report it becomes true, so
     * the spinner appears at most for the first load unless playShortExpression set it beforehand.
     */
    private boolean isStartedForTrueOrFalse = false;

    public ExpressionDetailsView(Context context) {
        super(context);
    }

    public ExpressionDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpressionDetailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Binds with a null expression, which makes bind go to bindForAdvertisement with the given
     * vertical bias.
     */
    public static ExpressionDetailsView buildForAdvertisement(Context context, float cardVerticalBias) {
        ExpressionDetailsView_ expressionDetailsView_ = (ExpressionDetailsView_) ExpressionDetailsView_.build(context);
        expressionDetailsView_.bind(ViewType.ADVERTISEMENT, null, false, false, cardVerticalBias);
        return expressionDetailsView_;
    }

    /**
     * isPopupCard selects the dark-on-light popup styling (black icons, white text) inside bind.
     */
    public static ExpressionDetailsView buildForPopup(Context context, ExpressionDTO expressionDTO, boolean isPopupCard) {
        ExpressionDetailsView_ expressionDetailsView_ = (ExpressionDetailsView_) ExpressionDetailsView_.build(context);
        expressionDetailsView_.bind(ViewType.POPUP, expressionDTO, isPopupCard, false);
        return expressionDetailsView_;
    }

    /**
     * Sets the shared static flag before binding, so this card and every other instance bound
     * until a reset leave the header image without a play click.
     */
    public static View buildForCard(Context context, ExpressionDTO expressionDTO) {
        preventPlayAudioOnImageClick = true;
        ExpressionDetailsView_ expressionDetailsView_ = (ExpressionDetailsView_) ExpressionDetailsView_.build(context);
        expressionDetailsView_.bind(ViewType.CARD, expressionDTO, false, true);
        return expressionDetailsView_;
    }

    /**
     * Unlike the other overload, this one does not touch the shared flag, so image clicks follow
     * whatever value it already holds.
     */
    public static View buildForCard(Context context, ExpressionDTO expressionDTO, CardType cardType) {
        ExpressionDetailsView_ expressionDetailsView_ = (ExpressionDetailsView_) ExpressionDetailsView_.build(context);
        expressionDetailsView_.setCardType(cardType);
        expressionDetailsView_.bind(ViewType.CARD, expressionDTO, false, true);
        return expressionDetailsView_;
    }

    public static ExpressionDetailsView buildForPronunciation(Context context, ExpressionDTO expressionDTO) {
        ExpressionDetailsView_ expressionDetailsView_ = (ExpressionDetailsView_) ExpressionDetailsView_.build(context);
        expressionDetailsView_.bind(ViewType.PRONUNCIATION_CARD, expressionDTO, false, false);
        return expressionDetailsView_;
    }

    /**
     * Factory for the TextSwitcher's two child views; each fills the switcher and centres its text
     * so that switched texts line up.
     */
    private View createItemView() {
        AppCompatTextView text = (AppCompatTextView) LayoutInflater.from(getContext()).inflate(R.layout.view_test_type_10_text_item, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        text.setLayoutParams(lp);
        text.setGravity(Gravity.CENTER);

        return text;
    }

    /**
     * Paints the whole expression green, keeps the 15ssp size span used everywhere else for this
     * text, and reports success to the lesson manager with the recognized string.
     */
    private void onCorrectPronunciation(String recognized) {
        if (expressionDTO != null && pronunciationLessonManager != null) {
            Spannable wordToSpan = new SpannableString(expressionDTO.getExpression());
            wordToSpan.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.pronunciation_green)),
                    0,
                    expressionDTO.getExpression().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            wordToSpan.setSpan(new AbsoluteSizeSpan(Math.round(getResources().getDimension(R.dimen._15ssp))), 0, wordToSpan.length(), 0);
            word.setText(wordToSpan);
            pronunciationLessonManager.onResult(true, recognized);
        }
    }

    /**
     * Colours only start..end of the expression green as progress feedback, without reporting a
     * result; end is clamped to the expression length, so "hello there" recognized against "Hello"
     * colours 0..5 instead of throwing.
     */
    private void onCorrectPronunciationPartials(int start, int end) {
        if (expressionDTO != null && pronunciationLessonManager != null) {
            Spannable wordToSpan = new SpannableString(expressionDTO.getExpression());
            wordToSpan.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.pronunciation_green)),
                    start,
                    Math.min(end, expressionDTO.getExpression().length()),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            wordToSpan.setSpan(new AbsoluteSizeSpan(Math.round(getResources().getDimension(R.dimen._15ssp))), 0, wordToSpan.length(), 0);
            word.setText(wordToSpan);
        }
    }

    /**
     * Restores the default dark colouring before reporting failure, so any green partial highlight
     * from earlier partial results is cleared.
     */
    private void onIncorrectPronunciation(String recognized) {
        if (expressionDTO != null && pronunciationLessonManager != null) {
            setDefaultExpressionTextInPronunciationTest();
            pronunciationLessonManager.onResult(false, recognized);
        }
    }

    /**
     * Requires expressionDTO to be non-null; both callers check this first.
     */
    private void setDefaultExpressionTextInPronunciationTest() {
        Spannable wordToSpan = new SpannableString(expressionDTO.getExpression());
        wordToSpan.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.ux_general_dark_text)),
                0,
                expressionDTO.getExpression().length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        wordToSpan.setSpan(new AbsoluteSizeSpan(Math.round(getResources().getDimension(R.dimen._15ssp))), 0, wordToSpan.length(), 0);
        word.setText(wordToSpan);
    }

    /**
     * Shows the translation as a long toast; nothing happens before an expression is bound.
     */
    @Click
    void translatedWordClick() {
        if (expressionDTO != null) {
            Toast.makeText(getContext(), expressionDTO.getTranslatedExpression(), Toast.LENGTH_LONG).show();
        }
    }

    @Background
    protected void setFavouriteExpression() {
        // Sample lessons keep the toggle locally and never reach the server.
        if (!isSampleLesson()) {
            webServerService.setFavouriteExpression(expressionDTO.getId(), new Callback<ExpressionDTO>() {
                @Override
                public void success(ExpressionDTO expressionDTO, Response response) {
                    Log.d(TAG, "success");
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.d(TAG, "failure");
                    // The expressionDTO here is the view's field, so the revert is skipped if
                    // clear ran before the failure arrived.
                    if (expressionDTO != null) {
                        // Revert the optimistic toggle when the server call fails
                        expressionDTO.setFavourite(!expressionDTO.isFavourite());
                        bindFavIcon(ExpressionDetailsView.this.expressionDTO.isFavourite());

                    }
                }
            });
        }
    }

    /**
     * Only a BaseContentActivity host can mark a sample lesson; any other context counts as a
     * normal lesson.
     */
    private boolean isSampleLesson() {
        if (getContext() != null && getContext() instanceof BaseContentActivity) {
            return ((BaseContentActivity) getContext()).isSampleLesson();
        }
        return false;
    }

    /**
     * The hint is shown only outside sample lessons and only until the onboarding flag has been
     * stored once.
     */
    private boolean shouldDisplayFavInfo() {
        return !isSampleLesson() && !app.getSettings().isExpressionFavouriteOnboardingDone();
    }

    /**
     * Clears any current notification first so the info bar is not stacked on another one.
     */
    private void showFavInfo() {
        notificationHelper.clear();
        // The onboarding flag is written only after the info bar was shown without an exception,
        // so a failed attempt is retried on the next favourite.
        try {
            notificationHelper.showInfoBar(notificationHelper.build(getContext(), NotificationType.FAVOURITE_EXPRESSION_INFO));
            app.getSettings().setExpressionFavouriteOnboardingDone(true);
        } catch (Exception e) {

        }
    }

    /**
     * Passes a bias of 0, which only the advertisement branch reads.
     */
    public void bind(ViewType viewType, final ExpressionDTO expressionDTO, final boolean isPopupCard, boolean isCard) {
        bind(viewType, expressionDTO, isPopupCard, isCard, 0);
    }

    /**
     * With a non-null expression the content branches run; with null only ADVERTISEMENT does
     * anything, and other view types stay unbound apart from viewType and isPopupCard.
     */
    public void bind(final ViewType viewType, final ExpressionDTO expressionDTO, final boolean isPopupCard, boolean isCard, final float cardVerticalBias) {
        this.viewType = viewType;
        this.isPopupCard = isPopupCard;
        // The dark icon is needed because popup cards use a light button background.
        if (isPopupCard) {
            playAudio.setImageResource(R.drawable.ic_play_black);
        }
        if (expressionDTO != null) {
            this.expressionDTO = expressionDTO;
            // Clears any bitmap from an earlier bind so an expression without an image shows no
            // stale picture.
            headerImage.setImageBitmap(null);
            if (expressionDTO.getImage() != null) {
                loadImage();
            }

            // Bridge for XAudioManager callbacks; play shows the pause icon, pause shows the play
            // icon, and loading may show the spinner.
            viewBinder = new XAudioManager.ViewBinder() {

                @Override
                public boolean canPlayInSlowMode() {
                    return true;
                }

                @Override
                public void play() {
                    setPlayState();
                }

                // Fires the finish callback only when playback ended on its own and clears it, so
                // each callback runs at most once.
                @Override
                public void pause() {
                    Log.d("AUDIO!", "pause: " + getAudio(expressionDTO));
                    setStopState();
                    if (finishCallback != null && !manuallyPaused) {
                        finishCallback.success();
                        finishCallback = null;
                    }
                }


                // Reads the flag before setting it: the first load report shows the spinner, later
                // ones keep the button visible.
                @Override
                public void loading() {
                    setLoadingState(isStartedForTrueOrFalse);
                    isStartedForTrueOrFalse = true;
                }
            };

            // The factory must be set before setText, because TextSwitcher needs its two child
            // views to exist.
            word.setFactory(new ViewSwitcher.ViewFactory() {

                @Override
                public View makeView() {
                    return createItemView();
                }
            });

            word.setInAnimation(getContext(), R.anim.image_switcher_in);
            word.setOutAnimation(getContext(), R.anim.image_switcher_out);

            // AbsoluteSizeSpan takes pixels, so the 15ssp dimension is rounded; for example 19.6
            // px becomes 20.
            Spannable wordToSpan = new SpannableString(expressionDTO.getExpression());
            wordToSpan.setSpan(new AbsoluteSizeSpan(Math.round(getResources().getDimension(R.dimen._15ssp))), 0, wordToSpan.length(), 0);
            if (viewType == ViewType.POPUP && isPopupCard) {
                wordToSpan.setSpan(
                        new ForegroundColorSpan(getResources().getColor(R.color.colorWhite)),
                        0,
                        wordToSpan.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            } else {
                wordToSpan.setSpan(
                        new ForegroundColorSpan(getResources().getColor(R.color.ux_word_card_example_text_color)),
                        0,
                        wordToSpan.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
            word.setText(wordToSpan);
            wordWithoutDescription.setText(expressionDTO.getExpression());

            // The close button stays hidden until setCloseClickListener shows it and widens the
            // margins.
            close.setVisibility(View.GONE);

            // Default 7sdp side margins; setCloseClickListener replaces them with 24sdp and the
            // popup branch sets them to 0.
            int m = (int) getResources().getDimension(R.dimen._7sdp);
            ((ConstraintLayout.LayoutParams) card.getLayoutParams()).setMarginStart(m);
            ((ConstraintLayout.LayoutParams) card.getLayoutParams()).setMarginEnd(m);
            // CARD keeps only the word, image and play button, shrinking the card, play button and
            // spinner for a compact tile.
            if (viewType == ViewType.CARD) {
                // Only the current child is restyled here, so the other TextSwitcher child keeps
                // createItemView's defaults until it is styled elsewhere.
                word.getCurrentView().setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ((TextView) word.getCurrentView()).setGravity(Gravity.CENTER);

                translatedWord.setVisibility(View.GONE);
                exampleSentence.setVisibility(View.GONE);
                exampleSentenceTranslation.setVisibility(View.GONE);
                separator.setVisibility(View.GONE);
                favIcon.setVisibility(View.GONE);
                loadingView.setScaleX(0.86f);
                loadingView.setScaleY(0.86f);
                playAudio.setVisibility(View.VISIBLE);
                playAudio.setScaleX(0.86f);
                playAudio.setScaleY(0.86f);
                Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Medium.ttf");
                ((TextView) word.getCurrentView()).setTypeface(typeface);
                ((TextView) word.getCurrentView()).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ExpressionDetailsView_text_size));
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) cardBottom.getLayoutParams();
                lp.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen._16sdp));
                cardBottom.setLayoutParams(lp);
                card.setScaleX(0.93f);
                card.setScaleY(0.93f);

                // Runs once after the first layout because heights are 0 before then; the listener
                // removes itself to avoid repeating on later layouts.
                root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (root != null) {
                            root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            Rect wordRect = new Rect();
                            word.getGlobalVisibleRect(wordRect);

                            int height = wordRect.bottom - wordRect.top;
                            // When the information container is taller than the visible part of
                            // the word, its padding is dropped to give the word room.
                            if (informationContainer.getHeight() > height) {
                                informationContainer.setPadding(0, 0, 0, 0);
                            }
                        }
                    }
                });
            } else {
                // Non-card types (POPUP and PRONUNCIATION_CARD) show translations and the
                // favourite icon.
                translatedWord.setText(expressionDTO.getTranslatedExpression());
                translatedWordWithoutDescription.setText(expressionDTO.getTranslatedExpression());
                favIcon.setVisibility(View.VISIBLE);
                bindFavIcon(expressionDTO.isFavourite());

                // A non-empty example sentence uses the full information container; otherwise the
                // compact container without description is shown and the full one stays INVISIBLE
                // so it still takes up layout space.
                if (expressionDTO.getExampleSentence() != null && !"".equals(expressionDTO.getExampleSentence())) {
                    informationContainerWithoutDescription.setVisibility(View.GONE);
                    final List<String> referencedTerms;
                    final List<String> referencedSources;
                    referencedTerms = new ArrayList<>();
                    referencedSources = new ArrayList<>();
                    // Tappable source references are built only when the expression has references
                    // and the translation is null or empty; otherwise the sentence is plain text.
                    if (expressionDTO.getExpressionReferences() != null && (expressionDTO.getExampleSentenceTranslation() == null || expressionDTO.getExampleSentenceTranslation().equals(""))) {
                        for (int i = 0; i < expressionDTO.getExpressionReferences().size(); i++) {
                            referencedTerms.add(expressionDTO.getExpressionReferences().get(i).getReference());
                            referencedSources.add(expressionDTO.getExpressionReferences().get(i).getReferencedExpressionSource());
                        }
                        setSourceReference(expressionDTO.getExampleSentence(), referencedTerms, referencedSources, exampleSentence);
                    } else {
                        exampleSentence.setText(expressionDTO.getExampleSentence());
                    }
                } else {
                    informationContainer.setVisibility(INVISIBLE);
                    informationContainerWithoutDescription.setVisibility(View.VISIBLE);
                }

                // A null translation hides the line, while an empty string keeps it visible with
                // no text.
                if (expressionDTO.getExampleSentenceTranslation() != null) {
                    exampleSentenceTranslation.setText(expressionDTO.getExampleSentenceTranslation());
                } else {
                    exampleSentenceTranslation.setVisibility(View.GONE);
                }

                // The pronunciation card drops example sentences, gives the header a fixed 100:73
                // ratio and turns off switch animations so the colour feedback updates at once.
                if (viewType == ViewType.PRONUNCIATION_CARD) {
                    pronunciationAlternatives = new ArrayList<>();
                    // The full alternative list is used when present; otherwise the expression
                    // itself is the single accepted answer, in recognizer-ready form.
                    if (expressionDTO.getExpressionPronunciations() != null && !expressionDTO.getExpressionPronunciations().isEmpty()) {
                        pronunciationAlternatives.addAll(TestUtils.convertPronunciationListToSRCompatible(expressionDTO.getExpressionPronunciations()));
                    } else {
                        pronunciationAlternatives.add(TestUtils.convertPronunciationToSRCompatible(expressionDTO.getExpression()));
                    }
                    // Ratio applies only because ConstraintLayout sizes a dimension from it when
                    // that dimension is set to match constraints.
                    ConstraintLayout.LayoutParams layoutParams = ((ConstraintLayout.LayoutParams) headerImageContainer.getLayoutParams());
                    layoutParams.dimensionRatio = PRONUNCIATION_RATION;
                    headerImageContainer.setLayoutParams(layoutParams);

                    exampleSentence.setVisibility(View.GONE);
                    exampleSentenceTranslation.setVisibility(View.GONE);
                    separator.setVisibility(View.GONE);

                    word.setInAnimation(null);
                    word.setOutAnimation(null);
                }
                // Popup styling: a dark play background, the card and info container re-linked
                // through setConstraintsForExpressionDetails, white text, narrower inner margins
                // and a card scaled up by 10%.
                if (viewType == ViewType.POPUP && isPopupCard) {
                    loadingBackground.setImageResource(R.drawable.play_bg_stock_dark);
                    setConstraintsForExpressionDetails();
                    separator.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                    exampleSentence.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    exampleSentenceTranslation.setTextColor(ContextCompat.getColor(getContext(), R.color.example_sentence_translation_white));
                    translatedWord.setTextColor(ContextCompat.getColor(getContext(), R.color.example_sentence_translation_white));

                    // The TextSwitcher's children are the two views from createItemView; both are
                    // recoloured so a later switch still shows white text.
                    TextView wordTextView = (TextView) word.getChildAt(0);
                    TextView wordTranslationTextView = (TextView) word.getChildAt(1);

                    if (wordTextView != null && wordTranslationTextView != null) {
                        wordTranslationTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                        wordTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    }

                    if (separator != null) {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) separator.getLayoutParams();
                        lp.setMarginStart(Math.round(getResources().getDimension(R.dimen._14sdp)));
                        lp.setMarginEnd(Math.round(getResources().getDimension(R.dimen._14sdp)));
                    }

                    if (exampleSentence != null) {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) exampleSentence.getLayoutParams();
                        lp.setMarginStart(Math.round(getResources().getDimension(R.dimen._10sdp)));
                        lp.setMarginEnd(Math.round(getResources().getDimension(R.dimen._10sdp)));
                        exampleSentence.setLayoutParams(lp);
                    }

                    if (exampleSentenceTranslation != null) {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) exampleSentenceTranslation.getLayoutParams();
                        lp.setMarginStart(Math.round(getResources().getDimension(R.dimen._10sdp)));
                        lp.setMarginEnd(Math.round(getResources().getDimension(R.dimen._10sdp)));
                        exampleSentenceTranslation.setLayoutParams(lp);
                    }

                    setExampleSentenceViewsAlpha(1.0f);

                    translatedWord.setPadding(
                            translatedWord.getPaddingLeft(),
                            (int) getResources().getDimension(R.dimen._2sdp),
                            translatedWord.getPaddingRight(),
                            (int) getResources().getDimension(R.dimen._13sdp)
                    );

                    // Zero side margins combined with the 1.1 scale let the card reach the popup
                    // edges.
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) card.getLayoutParams();
                    layoutParams.setMarginStart(0);
                    layoutParams.setMarginEnd(0);

                    card.setLayoutParams(layoutParams);
                    card.setScaleX(1.1f);
                    card.setScaleY(1.1f);
                }
            }
            // Without an audio asset the play button is hidden, though the click handler below is
            // still attached.
            if (getAudio(expressionDTO) == null) {
                playAudio.setVisibility(View.GONE);
            }
            // One handler shared by the play button and header image, so both toggle play and
            // pause the same way.
            playClickHandler = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (audioCanBePlayed) {
                        playExpression();
                    }
                }
            };
            playAudio.setOnClickListener(playClickHandler);
            // Header clicks follow the shared static flag; onAttachedToWindow applies the same
            // rule again.
            if (!preventPlayAudioOnImageClick) {
                headerImage.setClickable(true);
                headerImage.setOnClickListener(playClickHandler);
            }

            // After the first layout, compares the visible height of the example sentence with its
            // full height to detect clipping.
            root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (root != null) {
                        root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        Rect wordRect = new Rect();
                        exampleSentence.getGlobalVisibleRect(wordRect);

                        int height = wordRect.bottom - wordRect.top;
                        // A clipped sentence (full height greater than its visible height) is
                        // shrunk to one line with the padding removed.
                        if (exampleSentence.getHeight() > height) {
                            resizeInfoContainerForTablets();
                        }
                    }
                }
            });
        } else {
            // A null expression with any other view type leaves the view unbound.
            if (viewType.equals(ViewType.ADVERTISEMENT)) {
                bindForAdvertisement(cardVerticalBias);
            }
        }
    }

    /**
     * Hides all expression content, shows the progress bar, centres the card with bias 0.5, then
     * fetches a native ad; every failure path ends in the fallback panel.
     */
    private void bindForAdvertisement(final float cardVerticalBias) {
        close.setVisibility(View.GONE);

        int m = (int) getResources().getDimension(R.dimen._7sdp);
        ((ConstraintLayout.LayoutParams) card.getLayoutParams()).setMarginStart(m);
        ((ConstraintLayout.LayoutParams) card.getLayoutParams()).setMarginEnd(m);

        favIcon.setVisibility(View.GONE);
        headerImage.setVisibility(View.GONE);
        referenceContainer.setVisibility(View.GONE);
        wordsContainer.setVisibility(View.INVISIBLE);
        playAudio.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        separator.setVisibility(View.GONE);
        advertisementProgressBar.setVisibility(View.VISIBLE);

        setCardVerticalBias(0.5f);

        // A new manager per bind; the listener below is the only link back to this view.
        UxAdManager expressionCardAdManager = new UxAdManager(getContext(), UxAdManager.Type.EXPRESSION_CARD_AD);
        expressionCardAdManager.fetchAdvertisement(new UxAdListener() {
            @Override
            public void onAdLoaded(UnifiedNativeAdView adView) {
                // Replaces the card's whole content with the ad view, unless the fallback is
                // already showing or the view was cleared.
                if (card != null && !fallbackActive) {
                    card.removeAllViews();
                    card.addView(adView);
                    if (adView != null) {
                        // Checks the ad's size once after its first layout and again 300 ms later;
                        // the listener removes itself so only those two checks run.
                        adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                adView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                validateGoogleAdSize(adView);
                                // Check again once the ad content has settled
                                new Handler().postDelayed(() -> validateGoogleAdSize(adView), 300);
                            }
                        });
                    }
                }
            }

            // Blocked, failed and timed-out ads all show the fallback with the same bias rule: 0
            // for small UI, else the bias given to buildForAdvertisement.
            @Override
            public void onAdBlocked() {
                if (fallbackAdvertisement != null) {
                    showFallbackAdvertisement(isSetForSmallUI ? 0 : cardVerticalBias);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (fallbackAdvertisement != null) {
                    showFallbackAdvertisement(isSetForSmallUI ? 0 : cardVerticalBias);
                }
            }

            @Override
            public void onAdClosed() {

            }

            // The null check covers the view having been cleared before the timeout arrived.
            @Override
            public void onAdTimeOut() {
                if (fallbackAdvertisement != null) {
                    showFallbackAdvertisement(isSetForSmallUI ? 0 : cardVerticalBias);
                }
            }
        });
    }

    /**
     * Looks up the ad's root and media view by id; layouts without them, or any exception during
     * the lookup or resize, leave the ad as it is.
     */
    private void validateGoogleAdSize(UnifiedNativeAdView adView) {
        if (adView != null && card != null) {
            try {
                ConstraintLayout adRoot = (ConstraintLayout) adView.findViewById(R.id.adRoot);
                MediaView adMediaView = (MediaView) adView.findViewById(R.id.adMediaView);
                if (adRoot != null && adMediaView != null && needToResizeAd(adView.getHeight())) {
                    resizeAd(adRoot, adMediaView);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Re-applies the ad root's constraints with the media view's width and height set to match
     * constraints and a fixed 100:73 ratio, so a tall image no longer sets the ad's height.
     */
    private void resizeAd(ConstraintLayout adRoot, MediaView adMediaView) {
        if (adRoot != null && adMediaView != null) {
            ConstraintSet set = new ConstraintSet();
            set.clone(adRoot);
            set.constrainWidth(adMediaView.getId(), 0);
            set.constrainHeight(adMediaView.getId(), 0);
            set.setDimensionRatio(adMediaView.getId(), AD_RESIZED_RATION);
            set.applyTo(adRoot);
        }
    }

    /**
     * The ad height is taken as a share of the screen height: 1200 px on a 2000 px screen gives
     * 0.6, above 0.5, so the ad is resized; a height of 0 (not yet laid out) never triggers it.
     */
    private boolean needToResizeAd(float adHeight) {
        return adHeight > 0 && adHeight / UiUtils.getHeight(getContext()) > AD_RESIZE_THRESHOLD;
    }

    /**
     * Forces the example sentence to wrap content on a single line and removes vertical padding
     * from it and from the translation, freeing vertical space when the sentence was clipped.
     */
    private void resizeInfoContainerForTablets() {
        if (exampleSentence != null && translatedWord != null) {
            exampleSentence.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            exampleSentence.setPadding(exampleSentence.getPaddingLeft(), 0, exampleSentence.getPaddingRight(), 0);
            exampleSentence.setLines(1);
            exampleSentence.setMaxLines(1);
            translatedWord.setPadding(translatedWord.getPaddingLeft(), 0, translatedWord.getPaddingRight(), 0);
        }
    }

    /**
     * Filled icon for favourites, outlined icon otherwise.
     */
    public void bindFavIcon(boolean isFav) {
        favIcon.setImageResource(isFav ? R.drawable.ic_fav_new : R.drawable.ic_fav_outlined);
    }

    /**
     * The favourite state changes when the scale-up animation starts, not on the click itself.
     */
    @Click(2131428130)
    public void pressFavIcon() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.fast_show_with_scale_up);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Optimistic update: the local flag and icon flip first, then the server call is
                // sent, and the failure callback flips both back.
                expressionDTO.setFavourite(!expressionDTO.isFavourite());
                bindFavIcon(expressionDTO.isFavourite());
                setFavouriteExpression();
                if (expressionDTO.isFavourite() && shouldDisplayFavInfo()) {
                    showFavInfo();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        favIcon.startAnimation(anim);
    }

    /**
     * Fades the advertisement hint from opaque to transparent over 200 ms.
     */
    public void hideShopHint() {
        animateShopButtonAndHint(1.0f, 0.0f);
    }

    public void showShopHint() {
        animateShopButtonAndHint(0.0f, 1.0f);
    }

    /**
     * On finish the target alpha is set again through setAdViewsAlpha, so the hint ends exactly at
     * to.
     */
    private void animateShopButtonAndHint(float from, final float to) {
        AnimatorSet scaleSet = new AnimatorSet();

        ObjectAnimator hintFader = ObjectAnimator.ofFloat(advertisementHint, "alpha", from, to);
        hintFader.setDuration(200);

        scaleSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setAdViewsAlpha(to);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        scaleSet.play(hintFader);
        scaleSet.start();
    }

    /**
     * Reuses the callback already stored in the field, so a callback given earlier is kept rather
     * than cleared.
     */
    @UiThread
    public void playExpression() {
        playExpression(finishCallback, false);
    }

    @UiThread
    public void playExpression(SimpleSuccessCallback finishCallback) {
        playExpression(finishCallback, false);
    }

    /**
     * Acts as a toggle: if this expression's audio is playing it pauses; otherwise it starts
     * playing. The callback is stored in both cases, and the binder's pause runs it only for
     * non-manual stops.
     */
    @UiThread
    public void playExpression(SimpleSuccessCallback finishCallback, boolean withShortAudio) {
        if (expressionDTO != null) {
            this.finishCallback = finishCallback;
            if (getAudio(expressionDTO) != null) {
                // isPlaying is asked about the regular asset from getAudio(expressionDTO), even
                // when withShortAudio would play a different asset.
                if (!getAudioManager().isPlaying(getAudio(expressionDTO))) {
                    manuallyPaused = false;
                    playAudio(withShortAudio);
                } else {
                    // manuallyPaused is set before the pause so that the binder's pause callback
                    // sees it and skips the finish callback.
                    manuallyPaused = true;
                    setStopState();
                    getAudioManager().pauseCurrent();
                }
            }
        }
    }

    /**
     * Marks playback as started so the binder's loading report does not show the spinner for this
     * short clip.
     */
    public void playShortExpression() {
        isStartedForTrueOrFalse = true;
        playExpression(null, true);
    }

    private AssetDTO getAudio(ExpressionDTO expressionDTO) {
        return getAudio(expressionDTO, false);
    }

    /**
     * PRONUNCIATION_CARD or a short-audio request prefers the short asset and falls back to the
     * regular one; every other case uses the regular asset.
     */
    private AssetDTO getAudio(ExpressionDTO expressionDTO, boolean withShortAudio) {
        Log.d("EXPR", expressionDTO.getExpression());
        if (expressionDTO != null) {
            if (viewType != null && (viewType == ViewType.PRONUNCIATION_CARD || withShortAudio)) {
                return expressionDTO.getShortAudio() != null ? expressionDTO.getShortAudio() : expressionDTO.getAudio();
            }
            return expressionDTO.getAudio();
        }
        return null;
    }

    /**
     * Also used as the binder's pause handler; shows the play icon and hides the spinner.
     */
    @UiThread
    public void setStopState() {
        playAudio.setImageResource(getPlayIconResource());
        playAudio.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        Log.d("AUDIO-->", "setPlayState: stop");
    }

    private int getPlayIconResource() {
        return isPopupCard ? R.drawable.ic_play_black : R.drawable.ic_play_white;
    }

    private int getInactivePlayIconResource() {
        return isPopupCard ? R.drawable.ic_play_black : R.drawable.ic_play_white;
    }

    private int getPauseIconResource() {
        return isPopupCard ? R.drawable.ic_pause_black : R.drawable.ic_pause_white;
    }

    @UiThread
    public void setPlayState() {
        playAudio.setImageResource(getPauseIconResource());
        playAudio.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        Log.d("AUDIO-->", "setPlayState: start");
    }

    /**
     * Switches to the spinner only when isStartedForSound is false; true leaves the button as it
     * is.
     */
    public void setLoadingState(boolean isStartedForSound) {
        if (!isStartedForSound) {
            playAudio.setVisibility(GONE);
            loadingView.setVisibility(VISIBLE);
        }
    }


    /**
     * Preloads the audio with this view's binder so loading state and later callbacks reach it.
     */
    public void loadAudio() {
        if (expressionDTO != null && getAudio(expressionDTO) != null) {
            getAudioManager().loadAudio(getAudio(expressionDTO), Arrays.asList(viewBinder));
        }
    }

    /**
     * Requires a non-null image on the expression; bind calls it only in that case.
     */
    @UiThread
    public void loadImage() {
        if (expressionDTO != null) {
            UiUtils.displayImage(expressionDTO.getImage().getUrl(), headerImage, UiUtils.ImageOption.SQUARE);
        }
    }

    /**
     * Final result: the recognized text is lowercased and converted to recognizer form, and a
     * match with any alternative counts as correct; an empty list or no match reports failure.
     */
    @Override
    public void onExpressionResult(String recognized) {
        if (pronunciationLessonManager != null && recognized != null && !recognized.isEmpty()) {
            for (String pronunciationAlternative : pronunciationAlternatives) {
                // For example, recognized "Apple" becomes "apple" before conversion, so it can
                // match an alternative converted from "apple".
                if (pronunciationAlternative.equals(TestUtils.convertPronunciationToSRCompatible(recognized.toLowerCase()))) {
                    onCorrectPronunciation(recognized);
                    return;
                }
            }
            onIncorrectPronunciation(recognized);
        }
    }

    /**
     * Partial result: a full match reports success, a prefix match only highlights, and anything
     * else reports failure.
     */
    @Override
    public void onExpressionPartials(String recognized) {
        if (pronunciationLessonManager != null && recognized != null && !recognized.isEmpty()) {
            int indexFrom = 0;
            int indexTo = recognized.length();
            for (String pronunciationAlternative : pronunciationAlternatives) {
                // This exact check compares the lowercased text without conversion; converted text
                // is only used for the prefix check below.
                if (pronunciationAlternative.equals(recognized.toLowerCase())) {
                    onCorrectPronunciation(recognized);
                    return;
                }
                // With alternative "good morning" and recognized "good", the prefix is
                // substring(0, 4) = "good", so the highlight covers 0..4.
                String converted = TestUtils.convertPronunciationToSRCompatible(recognized.toLowerCase());
                // Clamps to the alternative's length so a recognized text longer than the
                // alternative does not make substring throw.
                int partialIndexTo = Math.min(indexTo, pronunciationAlternative.length());
                String partialPronunciation = pronunciationAlternative.substring(indexFrom, partialIndexTo);
                if (partialPronunciation.equals(converted)) {
                    onCorrectPronunciationPartials(indexFrom, indexTo);
                    return;
                }
            }
            onIncorrectPronunciation(recognized);
        }
    }

    /**
     * The binder list links this view to the manager's callbacks for this playback.
     */
    protected void playAudio(boolean withShortAudio) {
        if (expressionDTO != null) {
            Log.d("AUDIO!", "play: " + getAudio(expressionDTO, withShortAudio));
            getAudioManager().play(getAudio(expressionDTO, withShortAudio), Arrays.asList(viewBinder));
        }
    }

    /**
     * Showing the close button widens the card's side margins to 24sdp.
     */
    public void setCloseClickListener(View.OnClickListener closeClickListener) {
        close.setOnClickListener(closeClickListener);
        close.setVisibility(View.VISIBLE);

        int m = (int) getResources().getDimension(R.dimen._24sdp);
        ((ConstraintLayout.LayoutParams) card.getLayoutParams()).setMarginStart(m);
        ((ConstraintLayout.LayoutParams) card.getLayoutParams()).setMarginEnd(m);
    }

    /**
     * False when no expression is bound; otherwise asks the manager about the regular audio asset.
     */
    public boolean isPlaying() {
        if (expressionDTO != null) {
            return getAudioManager().isPlaying(getAudio(expressionDTO));
        } else {
            return false;
        }
    }

    /**
     * Only affects user clicks through playClickHandler.
     */
    public void setAudioCanBePlayed(boolean bool) {
        this.audioCanBePlayed = bool;
    }

    /**
     * Re-links the information container and card to each other and to the parent, sets the card's
     * chain style, then applies it all to root.
     */
    public void setConstraintsForExpressionDetails() {
        ConstraintSet set = new ConstraintSet();
        set.clone(root);

        set.connect(informationContainer.getId(), 4, 0, 4);
        set.connect(informationContainer.getId(), 3, card.getId(), 4);

        set.connect(card.getId(), 4, informationContainer.getId(), 3);
        set.connect(card.getId(), 3, 0, 3);
        set.setVerticalChainStyle(card.getId(), 2);

        set.applyTo(root);

        // The vertical bias is set after applyTo so the constraint set cannot override it.
        ConstraintLayout.LayoutParams cardLayoutParams = ((ConstraintLayout.LayoutParams) card.getLayoutParams());
        cardLayoutParams.verticalBias = 0.5f;
        card.setLayoutParams(cardLayoutParams);
    }

    /**
     * Asks the audio manager to return this asset's player to normal speed and shows the play icon
     * again.
     */
    public void resetMediaPlayer() {
        if (expressionDTO != null && getAudio(expressionDTO) != null) {
            audioManager.resetAudioItemMediaPlayerToNormaSpeed(getAudio(expressionDTO).getUrl());
            playAudio.setImageResource(getPlayIconResource());
        }
    }

    /**
     * Removes click listeners, empties the TextSwitcher and root, and drops the expression,
     * binder, callbacks and lesson manager; the view is meant to be rebuilt rather than rebound
     * afterwards.
     */
    public void clear() {
        if (playAudio != null) {
            playAudio.setOnClickListener(null);
            headerImage.setOnClickListener(null);
        }
        if (word != null) {
            word.removeAllViews();
            word = null;
        }
        this.playClickHandler = null;
        this.finishCallback = null;
        this.expressionDTO = null;
        this.viewBinder = null;
        // The static flag is reset for all instances, not only this one.
        this.preventPlayAudioOnImageClick = false;
        this.playClickHandler = null;
        this.pronunciationLessonManager = null;
        if (root != null) {
            root.removeAllViews();
        }
    }

    /**
     * Re-attaches the play handler removed on detach, so a view detached and attached again
     * becomes clickable once more.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playAudio != null) {
            playAudio.setOnClickListener(playClickHandler);
            if (!preventPlayAudioOnImageClick) {
                headerImage.setClickable(true);
                headerImage.setOnClickListener(playClickHandler);
            }
        }
    }

    /**
     * Removes the listeners so a detached view does not start audio, and resets the shared
     * image-click flag for later views.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (playAudio != null) {
            playAudio.setOnClickListener(null);
            headerImage.setOnClickListener(null);
            preventPlayAudioOnImageClick = false;
        }
    }

    public XAudioManager getAudioManager() {
        return audioManager;
    }

    /**
     * Disabling removes the listeners from both the button and the image; enabling attaches the
     * handler to both, whatever the image-click flag holds.
     */
    public void setPlayButtonEnabledOrDisabled(boolean isEnabled) {
        if (playAudio != null) {
            playAudio.setImageResource(isEnabled ?
                    getPlayIconResource() :
                    getInactivePlayIconResource()
            );
            playAudio.setOnClickListener(isEnabled ?
                    playClickHandler :
                    null
            );
            headerImage.setOnClickListener(isEnabled ?
                    playClickHandler :
                    null
            );
        }
    }

    public void setPlayVisibility(boolean isVisible) {
        if (!isVisible) {
            playAudio.setVisibility(View.GONE);
        } else {
            playAudio.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fades the example sentence, its translation and the separator together; the popup branch of
     * bind resets them to 1.0.
     */
    public void setExampleSentenceViewsAlpha(float alpha) {
        exampleSentenceTranslation.setAlpha(alpha);
        exampleSentence.setAlpha(alpha);
        separator.setAlpha(alpha);
    }

    public void setAdViewsAlpha(float alpha) {
        advertisementHint.setAlpha(alpha);
    }

    /**
     * Makes the first occurrence of each referenced term found in the text a tappable, underlined
     * span whose tap shows the matching source above the card.
     */
    public void setSourceReference(String text, final List<String> referencedTerms, final List<String> referencedSources, TextView
            sourceTextView) {
        SpannableString ss = new SpannableString(text);

        ClickableSpan clickableSpan;
        for (int i = 0; i < referencedTerms.size(); i++) {
            // Terms not found in the text get no span; referencedSources is read at the same
            // index, so both lists must line up.
            if (text.contains(referencedTerms.get(i))) {
                final int counter = i;
                clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        referenceText.setText(referencedSources.get(counter));
                        // The popup text changes on every tap, but the show-and-hide cycle starts
                        // only if no popup is visible.
                        if (!isExpressionShowing) {
                            isExpressionShowing = true;
                            referenceContainer.setZ(5);
                            // The show animation starts at full translationY with alpha 0 and
                            // moves to half that offset at full alpha over ANIM_TIME ms.
                            referenceContainer.animate().alpha(1.0f).translationY(getResources().getDimension(R.dimen.ExpressionDetails_referenceContainer_translationY) / 2.0f).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    referenceContainer.setVisibility(View.VISIBLE);
                                    referenceContainer.setAlpha(0.0f);
                                    referenceContainer.setTranslationY(getResources().getDimension(R.dimen.ExpressionDetails_referenceContainer_translationY));

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {

                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            }).setDuration(ANIM_TIME).start();
                            // Hide the reference again after three seconds
                            CountDownTimer cdt = new CountDownTimer(3000, 3000) {
                                @Override
                                public void onTick(long millisUntilFinished) {

                                }

                                @Override
                                public void onFinish() {

                                    referenceContainer.animate().alpha(0.0f).translationY(getResources().getDimension(R.dimen.ExpressionDetails_referenceContainer_translationY)).setListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    }).setDuration(ANIM_TIME).start();
                                    // The flag is cleared when the hide animation starts, so a tap
                                    // during the 300 ms fade-out can start a new cycle.
                                    isExpressionShowing = false;
                                }
                            };
                            cdt.start();

                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(true);
                    }
                };
                int index = text.indexOf(referencedTerms.get(i));
                ss.setSpan(clickableSpan, index, index + referencedTerms.get(i).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }


        sourceTextView.setText(ss);
        sourceTextView.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod is needed for ClickableSpan taps to reach onClick; the transparent
        // highlight hides the tap flash.
        sourceTextView.setMovementMethod(LinkMovementMethod.getInstance());

    }

    public ViewType getViewType() {
        return viewType;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    public boolean isFallbackActive() {
        return fallbackActive;
    }

    /**
     * Switches between the expression and its translation as plain strings, so the size and colour
     * spans applied in bind are not applied again.
     */
    @UiThread
    public void showTranslation(boolean showExpression) {
        if (expressionDTO != null) {
            if (showExpression) {
                word.setText(expressionDTO.getExpression());
            } else {
                word.setText(expressionDTO.getTranslatedExpression());
            }
        }
    }

    /**
     * Unlike a manual pause, manuallyPaused is not set here, so the binder's pause may still run
     * the finish callback.
     */
    public void stopAudio() {
        if (expressionDTO != null) {
            Log.d("AUDIO!", "stop: " + getAudio(expressionDTO));
            setStopState();
            getAudioManager().stopCurrent();
        }
    }

    public void setCardType(CardType type) {
        this.cardType = type;
    }

    /**
     * A bias of 0 also marks the view as small UI, and that mark is not undone by a later non-zero
     * bias.
     */
    public void setCardVerticalBias(float bias) {
        if (bias == 0) {
            this.isSetForSmallUI = true;
        }
        if (this.card != null) {
            ConstraintLayout.LayoutParams cardLayoutParams = (ConstraintLayout.LayoutParams) card.getLayoutParams();
            cardLayoutParams.verticalBias = bias;
            card.setLayoutParams(cardLayoutParams);
        }
    }

    public void setPronunciationLessonManager(PronunciationLessonManager pronunciationLessonManager) {
        this.pronunciationLessonManager = pronunciationLessonManager;
    }

    /**
     * Switches the fallback ad to 14ssp and 12ssp text for small screens; AbsoluteSize-style pixel
     * units keep the dimensions exact.
     */
    public void setFallbackAdvertisementTextSizesForSmallScreens() {
        if (this.fallbackAdTitle != null && this.fallbackAdMessage != null) {
            fallbackAdTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._14ssp));
            fallbackAdMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._12ssp));
        }
    }

    /**
     * Hides and disables the favourite icon.
     */
    public void disableFavouriteFunction() {
        this.disableFavouriteFunction = true;
        favIcon.setEnabled(false);
        favIcon.setVisibility(View.GONE);
    }

    /**
     * Shows the fallback panel instead of the native ad and sets fallbackActive so an ad loading
     * later is ignored.
     */
    public void showFallbackAdvertisement(float cardVerticalBias) {
        {
            Log.d("BIAS", "Set card vertical bias for advertisement:" + cardVerticalBias);
            // Exact float comparison: only a bias of exactly 0.12 is skipped, and every other
            // value, 0 included, is applied.
            if(cardVerticalBias != DEFAULT_CARD_BIAS) {
                setCardVerticalBias(cardVerticalBias);
            }
            // cardContainer is checked as the sign that the view is still inflated before the
            // fallback views are touched.
            if (cardContainer != null) {
                Log.d("BIAS", "fallbackActive set to true");
                fallbackActive = true;
                fallbackAdvertisement.setVisibility(View.VISIBLE);
                advertisementProgressBar.setVisibility(View.GONE);
                advertisementHint.setVisibility(View.VISIBLE);
                advertisementHint.setAlpha(1.0f);
            }
        }
    }

}
