/*
 * Checks the flags that UserDTO derives from parsed JSON (registration with a provider, whether to
 * display auth, pro status, classroom or nexus membership) and how it builds the profile card
 * model with its level progress bar.
 */
package com.application.xeropan.models.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.application.xeropan.models.ProfileFragmentVM;
import com.application.xeropan.models.ProgressChangeVM;
import com.google.gson.Gson;

import org.junit.Test;

public class UserDTOTest {

    /**
     * Gson does not set fields that the JSON leaves out, and the negative cases rely on this.
     */
    private static UserDTO user(String json) {
        return new Gson().fromJson(json, UserDTO.class);
    }

    @Test
    public void onlyARegisteredUserOfFacebookGoogleOrDktIsRegisteredWithAProvider() {
        for (String provider : new String[]{"facebook", "google", "dkt"}) {
            // Registration with a provider needs both is_registered set to true and one of these
            // three providers.
            assertTrue(provider, user("{\"is_registered\":true,\"provider\":\"" + provider + "\"}").isRegisteredWithProvider());
        }
        for (String provider : new String[]{"email", "trial"}) {
            assertFalse(provider, user("{\"is_registered\":true,\"provider\":\"" + provider + "\"}").isRegisteredWithProvider());
        }
        // A registered user with no provider at all is not registered with a provider.
        assertFalse(user("{\"is_registered\":true}").isRegisteredWithProvider());
        UserDTO trial = user("{\"provider\":\"google\"}");
        assertFalse(trial.isRegisteredWithProvider());
        // Without is_registered the provider does not count, and shouldDisplayAuth is true for
        // such a user.
        assertTrue(trial.shouldDisplayAuth());
        assertFalse(user("{\"is_registered\":true}").shouldDisplayAuth());
    }

    @Test
    public void proComesFromThePaymentStateAndIsFalseWithoutIt() {
        assertTrue(user("{\"state\":{\"payment\":{\"pro_status\":true}}}").isPro());
        // A missing payment object, or a missing state object, gives false instead of failing.
        assertFalse(user("{\"state\":{}}").isPro());
        assertFalse(user("{}").isPro());
    }

    @Test
    public void eitherMembershipMakesAClassroomOrNexusMember() {
        assertTrue(user("{\"is_classroom_member\":true}").isClassroomOrNexusMember());
        assertTrue(user("{\"is_nexus_member\":true}").isClassroomOrNexusMember());
        // Being a dkt member alone does not count.
        assertFalse(user("{\"is_dkt_member\":true}").isClassroomOrNexusMember());
    }

    @Test
    public void theProfileCardShowsTheLevelBarAndTheGainedPoints() {
        UserDTO user = user("{\"id\":9,\"name\":\"Ann\",\"profile_image_url\":\"a.png\",\"active_expressions_count\":3,"
                + "\"passive_expressions_count\":5,\"top_10_badge_earned\":true,\"state\":{\"payment\":{\"pro_status\":true}},"
                + "\"level\":{\"level\":4,\"points\":250,\"current_level_points\":200,\"next_level_points\":300}}");

        // The 30 is the number of points just gained, and it appears as plusPoint on the bar.
        ProfileFragmentVM vm = user.buildProfileFragmentVM(30);

        assertEquals(9, vm.getUserId());
        assertEquals("Ann", vm.getName());
        assertEquals("a.png", vm.getProfileImage());
        assertEquals(3, vm.getActiveExpressionCount());
        assertEquals(5, vm.getPassiveExpressionCount());
        assertTrue(vm.isTop10BadgeEarned());
        assertTrue(vm.isPro());
        ProgressChangeVM bar = vm.getProgressChangeVM();
        // The bar takes minPoint from current_level_points (200), maxPoint from next_level_points
        // (300) and achievedPoint from points (250). The whole toString is compared, so its field
        // order and format must stay as they are.
        assertEquals("ProgressChangeVM{level=4, minPoint=200, maxPoint=300, achievedPoint=250, plusPoint=30, "
                + "title='null', skillType=null, beforeEval=NULL}", bar.toString());
        // The bar holds the user's own LevelDTO instance, not a copy.
        assertSame(user.getLevel(), bar.getLevelDTO());
    }
}
