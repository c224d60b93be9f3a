/*
 * Shows a single fragment chosen by the fragmentType extra inside fragmentContainer once views are
 * bound. PROFILE builds a profile fragment from the userDTO extra, LIBRARY a library fragment, and
 * EMPTY a bare XFragment.
 */
package com.application.xeropan;

import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.application.xeropan.core.XActivity;
import com.application.xeropan.core.XFragment;
import com.application.xeropan.fragments.LibraryFragment_;
import com.application.xeropan.fragments.ProfileFragment_;
import com.application.xeropan.game.models.HudVM;
import com.application.xeropan.models.dto.UserDTO;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_fragment_container)
public class FragmentActivityDEV extends XActivity {

    @Extra
    FragmentType fragmentType;

    @Extra
    UserDTO userDTO;

    @Extra
    HudVM hudVM;

    @ViewById
    FrameLayout fragmentContainer;

    @AfterViews
    void init() {

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        Fragment fragment;

        // fragmentType must be passed as an extra; switching on a null enum throws
        // NullPointerException.
        switch (fragmentType) {
            // default shares the EMPTY branch, so any other value falls back to a bare XFragment.
            default:
            case EMPTY:
                fragment = new XFragment();
                break;
            case PROFILE:
                // PROFILE needs a non-null userDTO, whose id and object are both handed to the
                // fragment.
                fragment = ProfileFragment_.builder().userId(userDTO.getId()).user(userDTO).build();
                break;
            case LIBRARY:
                fragment = LibraryFragment_.builder().build();
                break;
        }

        // replace removes whatever fragment already sits in the container before adding the new
        // one.
        if(!fragment.isAdded()) {
            fragmentTransaction.replace(R.id.fragmentContainer, fragment);
            fragmentTransaction.commit();
        }
    }

    public enum FragmentType {
        EMPTY,
        PROFILE,
        LIBRARY
    }
}
