package com.application.xeropan.android;

/**
 * Generated-style subclass that publishes the running application through getInstance().
 */
public final class XeropanApplication_ extends XeropanApplication {

    /**
     * Set in onCreate, so it is null until the application has been created.
     */
    private static XeropanApplication INSTANCE_;

    public static XeropanApplication getInstance() {
        return INSTANCE_;
    }

    public static void setForTesting(XeropanApplication application) {
        INSTANCE_ = application;
    }

    @Override
    public void onCreate() {
        // The instance is set before init_ and the parent's onCreate, so code they run can already
        // reach getInstance().
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
    }
}
