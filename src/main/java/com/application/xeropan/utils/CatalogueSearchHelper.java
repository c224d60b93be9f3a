package com.application.xeropan.utils;

import com.application.xeropan.models.dto.LessonCatalogueCategoryDTO;
import com.application.xeropan.net.WebServerService;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

import retrofit.Callback;

/**
 * Searches the catalogue's lessons for a keyword; the hits come as catalogue categories.
 */
@EBean
public class CatalogueSearchHelper {

    @Bean
    protected WebServerService webServerService;

    private String keyword;
    private Callback<List<LessonCatalogueCategoryDTO>> callback;

    /**
     * Searches in the background; the callback gets the categories of the hits (empty when none).
     */
    public void search(String keyword, Callback<List<LessonCatalogueCategoryDTO>> callback) {
        // Kept in fields because the @Background method below takes no parameters; it reads
        // whatever the latest call stored.
        this.keyword = keyword;
        this.callback = callback;
        searchInCatalogueLessons();
    }

    /**
     * Only the request leaves the calling thread; the result still arrives through the Retrofit
     * callback.
     */
    @Background
    protected void searchInCatalogueLessons() {
        webServerService.searchInCatalogue(keyword, callback);
    }
}
