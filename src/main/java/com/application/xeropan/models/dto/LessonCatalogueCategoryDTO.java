package com.application.xeropan.models.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One category of the lesson catalogue: its title, label, first page of lessons and how many of
 * them the user solved; groupNumber and tagId select the category when further pages are fetched.
 * A skeleton category is a placeholder row shown while loading.
 */
public class LessonCatalogueCategoryDTO extends DTO {

    private String title;
    private LabelDTO label;
    @SerializedName("group_number")
    private int groupNumber;
    @SerializedName("tag_id")
    private int tagId;
    /**
     * Holds only the first page; its next tells whether more pages exist.
     */
    @SerializedName("category_lessons")
    private LessonCatalogueLessonDTO categoryLessons;
    /**
     * Null when the server sends no category_state; check before reading solved and count.
     */
    @SerializedName("category_state")
    private CategoryState categoryState;
    @SerializedName("hide_state")
    private boolean hideState;
    private boolean isSkeleton;

    public String getTitle() {
        return title;
    }

    public LabelDTO getLabel() {
        return label;
    }

    public int getGroupNumber() {
        return groupNumber;
    }

    public int getTagId() {
        return tagId;
    }

    public LessonCatalogueLessonDTO getCategoryLessons() {
        return categoryLessons;
    }

    public CategoryState getCategoryState() {
        return categoryState;
    }

    public boolean isHideState() {
        return hideState;
    }

    public boolean isSkeleton() {
        return isSkeleton;
    }

    /**
     * Solved lessons out of the category's count.
     */
    public static class CategoryState implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Example: solved 3 and count 10 show as 3 of 10.
         */
        private int solved;
        private int count;

        public int getSolved() {
            return solved;
        }

        /**
         * Only solved can change after parsing; count stays as the server sent it.
         */
        public void setSolved(int solved) {
            this.solved = solved;
        }

        public int getCount() {
            return count;
        }
    }
}
