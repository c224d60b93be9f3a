/*
 * Checks that ExpressionCategoryDTO reads its snake_case server fields through Gson and derives
 * its counts from them.
 */
package com.application.xeropan.models.dto;

import static org.junit.Assert.assertEquals;

import com.application.xeropan.models.enums.SubscriptionState;
import com.google.gson.Gson;

import org.junit.Test;

public class ExpressionCategoryDTOTest {

    @Test
    public void readsTheServerNamesAndCountsActivePlusPassive() {
        ExpressionCategoryDTO category = new Gson().fromJson("{\"id\":5,\"name\":\"Étel\",\"count\":99,"
                + "\"active_count\":3,\"passive_count\":5,\"user_expressions_count\":6,\"expressions_count\":40,"
                + "\"english_name\":\"food\",\"state\":\"AVAILABLE\"}", ExpressionCategoryDTO.class);

        // getExpressionsCount adds active_count and passive_count, 3 + 5 = 8; it does not read
        // count, which stays 99 on its own.
        assertEquals(8, category.getExpressionsCount());
        assertEquals(99, category.getCount());
        assertEquals(6, category.getUserExpressionsCount());
        assertEquals(40, category.getAllExpressionsCount());
        // The topic is read from english_name.
        assertEquals("food", category.getTopic());
        assertEquals(SubscriptionState.AVAILABLE, category.getSubscriptionState());
    }
}
