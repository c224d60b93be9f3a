/*
 * Checks how DTO turns a JSON errors array into an error code and a message, including when the
 * errors are absent or null.
 */
package com.application.xeropan.models.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

public class DTOTest {

    /**
     * Puts the given raw JSON in as the errors value, so a literal null can be passed.
     */
    private static DTO withErrors(String errors) {
        return new Gson().fromJson("{\"id\":4,\"errors\":" + errors + "}", DTO.class);
    }

    @Test
    public void theCodeIsTheFirstErrorsAndTheMessageJoinsAllWithATrailingSpace() {
        DTO dto = withErrors("[{\"code\":7,\"message\":\"a\"},{\"code\":9,\"message\":\"b\"}]");

        assertEquals(7, dto.getErrorCode());
        // Each message is followed by one space, so "a" and "b" give "a b ".
        assertEquals("a b ", dto.getErrorMessage());
        // isValid stays true even though the errors array is not empty.
        assertTrue(dto.isValid());
    }

    @Test
    public void noErrorsGiveCodeZeroAndAnEmptyMessage() {
        assertEquals(0, new DTO().getErrorCode());
        assertEquals("", new DTO().getErrorMessage());
        assertEquals(0, withErrors("null").getErrorCode());
    }
}
