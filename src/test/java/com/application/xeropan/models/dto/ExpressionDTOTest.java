/*
 * Checks the placeholder (skeleton) lists that ExpressionDTO builds, what its builder keeps, and
 * how Gson maps the server field names onto it.
 */
package com.application.xeropan.models.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ExpressionDTOTest {

    /**
     * Collects each expression's text while asserting that every element is a skeleton, so a real
     * entry in a skeleton list fails here.
     */
    private static List<String> texts(List<ExpressionDTO> expressions) {
        List<String> texts = new ArrayList<>();
        for (ExpressionDTO expression : expressions) {
            assertTrue(expression.isSkeleton());
            texts.add(expression.getExpression());
        }
        return texts;
    }

    @Test
    public void skeletonsAreTwoA1ThreeB1AndFiveC1OrTheGivenNumberOfA1() {
        // The list made without an argument has ten entries in level order: two A1, then three B1,
        // then five C1.
        assertEquals(Arrays.asList("A1", "A1", "B1", "B1", "B1", "C1", "C1", "C1", "C1", "C1"),
                texts(ExpressionDTO.createSkeletonExpressions()));
        // With a count, the list holds that many entries, all A1; a count of zero gives an empty
        // list.
        assertEquals(Arrays.asList("A1", "A1", "A1"), texts(ExpressionDTO.createSkeletonExpressions(3)));
        assertTrue(ExpressionDTO.createSkeletonExpressions(0).isEmpty());
    }

    @Test
    public void theBuilderDropsTheReferences() {
        // References set on the builder do not reach the built object, which reports null for
        // them; a built expression is not a skeleton.
        ExpressionDTO expression = new ExpressionDTO.ExpressionDTOBuilder().expression("dog")
                .expressionReferences(Collections.singletonList(new ExpressionReferencesDTO())).build();

        assertEquals("dog", expression.getExpression());
        assertFalse(expression.isSkeleton());
        assertNull(expression.getExpressionReferences());
    }

    @Test
    public void readsTheServerNames() {
        ExpressionDTO expression = new Gson().fromJson("{\"id\":3,\"expression\":\"dog\",\"translated_expression\":\"kutya\","
                + "\"source\":\"The dog barks.\",\"translated_source\":\"A kutya ugat.\",\"short_audio\":{\"url\":\"s.mp3\"},"
                + "\"expression_pronunciations\":[\"dog\"],\"expression_references\":[{}],\"favourite\":true}", ExpressionDTO.class);

        assertEquals(3, expression.getId());
        assertEquals("kutya", expression.getTranslatedExpression());
        // The source and translated_source fields are exposed as the example sentence and its
        // translation.
        assertEquals("The dog barks.", expression.getExampleSentence());
        assertEquals("A kutya ugat.", expression.getExampleSentenceTranslation());
        assertEquals("s.mp3", expression.getShortAudio().getUrl());
        assertEquals(Collections.singletonList("dog"), expression.getExpressionPronunciations());
        // The single empty object in expression_references still yields one parsed reference.
        assertEquals(1, expression.getExpressionReferences().size());
        assertTrue(expression.isFavourite());
    }
}
