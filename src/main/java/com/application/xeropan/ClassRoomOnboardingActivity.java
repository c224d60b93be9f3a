/*
 * Shows a placeholder screen titled for class onboarding, with the class name as its text, and
 * adds the interest chooser fragment to it. The fields are filled from the intent by the subclass
 * before this onCreate runs; getClassRoom hands the class to any caller.
 */
package com.application.xeropan;

import android.os.Bundle;
import android.widget.TextView;

import com.application.xeropan.classroom.fragment.InterestChooserFragment_;
import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.Student;
import com.application.xeropan.core.XActivity;

/**
 * The onboarding after joining a class: the class it was handed, and the interest chooser, which
 * joins the class and closes the screen.
 */
public class ClassRoomOnboardingActivity extends XActivity {

    protected ClassRoomDTO classRoom;
    protected Student student;
    protected Boolean showClassroomImmediately;
    protected boolean isNameChooserAndLoginNeeded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_placeholder_screen);
        ((TextView) findViewById(R.id.placeholderScreenTitle)).setText(R.string.classroom_onboarding_title);
        ((TextView) findViewById(R.id.placeholderScreenContent)).setText(classRoom != null ? classRoom.getName() : "");
        // On recreation the fragment manager restores the chooser itself, so it is added only on
        // the first creation; adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.placeholderScreenContainer, InterestChooserFragment_.builder().build()).commit();
        }
    }

    public ClassRoomDTO getClassRoom() {
        return classRoom;
    }
}
