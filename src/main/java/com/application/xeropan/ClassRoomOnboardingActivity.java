package com.application.xeropan;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.application.xeropan.classroom.model.ClassRoomDTO;
import com.application.xeropan.classroom.model.Student;

/**
 * The onboarding after joining a class, in its plainest form: it shows the class it was handed.
 */
public class ClassRoomOnboardingActivity extends AppCompatActivity {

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
    }

    public ClassRoomDTO getClassRoom() {
        return classRoom;
    }
}
