/*
 * Represents one expression with its translation, example sentence, media assets, status and
 * references, either filled by Gson from JSON or built locally. A nested builder collects a subset
 * of the fields and passes itself to a constructor that copies them. Two static factories use that
 * builder to make placeholder lists with isSkeleton set. Short audio, label, favourite,
 * pronunciations and the example sentence translation come only from deserialization or their
 * setters.
 */
package com.application.xeropan.models.dto;

import com.application.xeropan.models.enums.ExpressionStatus;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ExpressionDTO extends DTO {

    private String expression;
    @SerializedName("translated_expression")
    private String translatedExpression;
    /**
     * The JSON key "source" fills the example sentence, and "translated_source" fills its
     * translation further down.
     */
    @SerializedName("source")
    private String exampleSentence;
    private AssetDTO image;
    private AssetDTO audio;
    @SerializedName("short_audio")
    private AssetDTO shortAudio;
    private ExpressionStatus status;
    private boolean isSkeleton;
    @SerializedName("expression_references")
    private List<ExpressionReferencesDTO> expressionReferences;
    private LabelDTO label;

    /**
     * This is a primitive, so it is false when the JSON lacks the key.
     */
    private boolean favourite;

    @SerializedName("translated_source")
    private String exampleSentenceTranslation;

    @SerializedName("expression_pronunciations")
    private List<String> expressionPronunciations;

    public ExpressionDTO() {
    }

    /**
     * Leaves isSkeleton false, and leaves the references, short audio, label and pronunciations
     * null.
     */
    public ExpressionDTO(String expression, String translatedExpression, String exampleSentence, AssetDTO image, AssetDTO audio, ExpressionStatus status) {
        this.expression = expression;
        this.translatedExpression = translatedExpression;
        this.exampleSentence = exampleSentence;
        this.image = image;
        this.audio = audio;
        this.status = status;
    }

    /**
     * Copies seven builder values: expression, translation, example sentence, image, audio, status
     * and the skeleton flag. No other field is taken from the builder.
     */
    public ExpressionDTO(ExpressionDTOBuilder builder) {
        expression = builder.expression;
        translatedExpression = builder.translatedExpression;
        exampleSentence = builder.exampleSentence;
        image = builder.image;
        audio = builder.audio;
        status = builder.status;
        isSkeleton = builder.isSkeleton;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getTranslatedExpression() {
        return translatedExpression;
    }

    public void setTranslatedExpression(String translatedExpression) {
        this.translatedExpression = translatedExpression;
    }

    public String getExampleSentence() {
        return exampleSentence;
    }

    public void setExampleSentence(String exampleSentence) {
        this.exampleSentence = exampleSentence;
    }

    public AssetDTO getImage() {
        return image;
    }

    public void setImage(AssetDTO image) {
        this.image = image;
    }

    public AssetDTO getAudio() {
        return audio;
    }

    public void setAudio(AssetDTO audio) {
        this.audio = audio;
    }

    public ExpressionStatus getStatus() {
        return status;
    }

    public void setStatus(ExpressionStatus status) {
        this.status = status;
    }

    public boolean isSkeleton() {
        return isSkeleton;
    }

    public void setSkeleton(boolean skeleton) {
        isSkeleton = skeleton;
    }

    public List<ExpressionReferencesDTO> getExpressionReferences() {
        return expressionReferences;
    }

    public void setExpressionReferences(List<ExpressionReferencesDTO> expressionReferences) {
        this.expressionReferences = expressionReferences;
    }

    public AssetDTO getShortAudio() {
        return shortAudio;
    }

    public void setShortAudio(AssetDTO shortAudio) {
        this.shortAudio = shortAudio;
    }

    public String getExampleSentenceTranslation() {
        return exampleSentenceTranslation;
    }

    public List<String> getExpressionPronunciations() {
        return expressionPronunciations;
    }

    public void setExpressionPronunciations(List<String> expressionPronunciations) {
        this.expressionPronunciations = expressionPronunciations;
    }

    public LabelDTO getLabel() {
        return label;
    }

    public void setLabel(LabelDTO label) {
        this.label = label;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }

    /**
     * Each chained setter returns the same builder, so calls can be strung together before
     * build(). A builder left untouched produces an instance with null text and media and
     * isSkeleton false.
     */
    public static class ExpressionDTOBuilder {

        private String expression;
        private String translatedExpression;
        private String exampleSentence;
        private AssetDTO image;
        private AssetDTO audio;
        private ExpressionStatus status;
        private boolean isSkeleton;
        private List<ExpressionReferencesDTO> expressionReferences;

        public ExpressionDTOBuilder expression(String expression) {
            this.expression = expression;
            return this;
        }

        public ExpressionDTOBuilder translatedExpression(String translatedExpression) {
            this.translatedExpression = translatedExpression;
            return this;
        }

        public ExpressionDTOBuilder exampleSentence(String exampleSentence) {
            this.exampleSentence = exampleSentence;
            return this;
        }

        public ExpressionDTOBuilder image(AssetDTO image) {
            this.image = image;
            return this;
        }

        public ExpressionDTOBuilder audio(AssetDTO audio) {
            this.audio = audio;
            return this;
        }

        public ExpressionDTOBuilder status(ExpressionStatus status) {
            this.status = status;
            return this;
        }

        public ExpressionDTOBuilder isSkeleton(boolean isSkeleton) {
            this.isSkeleton = isSkeleton;
            return this;
        }

        public ExpressionDTOBuilder expressionReferences(List<ExpressionReferencesDTO> expressionReferences) {
            this.expressionReferences = expressionReferences;
            return this;
        }

        /**
         * Creates a new instance on each call, so one builder can produce several objects holding
         * the same values.
         */
        public ExpressionDTO build() {
            return new ExpressionDTO(this);
        }
    }

    /**
     * Returns ten placeholders in a fixed order: two with the text "A1", three with "B1" and five
     * with "C1". All of them are flagged isSkeleton and have every other field null. Each call
     * builds a new ArrayList, so callers may change the list.
     */
    public static List<ExpressionDTO> createSkeletonExpressions() {
        List<ExpressionDTO> expressions = new ArrayList<>();
        expressions.add(new ExpressionDTOBuilder().expression("A1").isSkeleton(true).build());
        expressions.add(new ExpressionDTOBuilder().expression("A1").isSkeleton(true).build());
        expressions.add(new ExpressionDTOBuilder().expression("B1").isSkeleton(true).build());
        expressions.add(new ExpressionDTOBuilder().expression("B1").isSkeleton(true).build());
        expressions.add(new ExpressionDTOBuilder().expression("B1").isSkeleton(true).build());
        expressions.add(new ExpressionDTOBuilder().expression("C1").isSkeleton(true).build());
        expressions.add(new ExpressionDTOBuilder().expression("C1").isSkeleton(true).build());
        expressions.add(new ExpressionDTOBuilder().expression("C1").isSkeleton(true).build());
        expressions.add(new ExpressionDTOBuilder().expression("C1").isSkeleton(true).build());
        expressions.add(new ExpressionDTOBuilder().expression("C1").isSkeleton(true).build());
        return expressions;
    }

    /**
     * Produces as many placeholders as amount asks for, each with the text "A1" and isSkeleton
     * set, so 3 gives three items. A value of 0 or less gives an empty list because the loop body
     * never runs.
     */
    public static List<ExpressionDTO> createSkeletonExpressions(int amount) {
        List<ExpressionDTO> expressions = new ArrayList<>();
        for(int i = 0; i < amount; i++) {
            expressions.add(new ExpressionDTOBuilder().expression("A1").isSkeleton(true).build());
        }
        return expressions;
    }
}
