/*
 * Shows one line of help text above a test and, on request, fetches an expression from the server
 * and opens it in a popup. showText sets the text and makes the line visible, while hide sets it
 * GONE. getContentExpression runs on a background thread and gets its result through a Retrofit
 * callback. A successful result goes through notifyUi, which runs on the UI thread before the
 * popup helper is called. A failed one only reaches the cancel listener. clear empties the tooltip
 * and web view containers.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.modules.tooltip.TooltipManager;
import com.application.xeropan.net.WebServerService;
import com.application.xeropan.utils.ExpressionPopupHelper;
import com.application.xeropan.utils.ToastHelper;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The help line above a test: a short text (the help of the test, or a word of motivation after an
 * answer). An expression named in it can be looked up and shown in a popup.
 */
@EViewGroup(R.layout.view_test_help_container)
public class TestHelpContainerView extends RelativeLayout {

    /**
     * Bound by id from the layout after inflation and null before then, so showText and getText
     * need the view to be inflated first.
     */
    @ViewById
    TextView title;
    @ViewById
    LinearLayout webViewContainer;
    @ViewById
    FrameLayout tooltipContainer;

    @Bean
    WebServerService webServerService;
    @Bean
    ToastHelper toastHelper;
    @Bean
    ExpressionPopupHelper expressionPopupHelper;
    @Bean
    TooltipManager tooltipManager;

    public TestHelpContainerView(Context context) {
        super(context);
    }

    public TestHelpContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TestHelpContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TestHelpContainerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Hidden until there is something to say.
     */
    void init() {
        setVisibility(View.GONE);
    }

    /**
     * Shows the text in the help line.
     */
    public void showText(String text) {
        title.setText(text);
        setVisibility(View.VISIBLE);
    }

    public String getText() {
        return title.getText().toString();
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Fetches the expression with the id, then shows it in a popup.
     */
    @Background
    public void getContentExpression(int id, final DialogInterface.OnCancelListener cancelListener) {
        // The result comes through the callback, so this method returns before the expression is
        // known.
        webServerService.getExpression(id, new Callback<ExpressionDTO>() {
            @Override
            public void success(ExpressionDTO expressionDTO, Response response) {
                // notifyUi is annotated to run on the UI thread, so the popup is shown there
                // whichever thread this callback runs on.
                notifyUi(expressionDTO, cancelListener);
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure no popup opens; the listener is called as if a dialog had been
                // cancelled, with a null dialog, so it must not use that argument.
                if (cancelListener != null) {
                    cancelListener.onCancel(null);
                }
            }
        });
    }

    @UiThread
    public void notifyUi(ExpressionDTO expressionDTO, DialogInterface.OnCancelListener cancelListener) {
        expressionPopupHelper.showExpression(getContext(), expressionDTO, cancelListener);
    }

    public void clear() {
        // Each container is checked for null, so clear does nothing for views not yet bound.
        if (tooltipContainer != null) {
            tooltipManager.removeTooltipViews(tooltipContainer);
        }
        if (webViewContainer != null) {
            webViewContainer.removeAllViews();
        }
    }
}
