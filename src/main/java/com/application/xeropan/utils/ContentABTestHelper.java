/*
 * Tracks the answers in a test round to decide on retries, which results to keep, and when to
 * offer optional adaptive testing. onIncorrectTest collects each distinct failed test and counts
 * failures per test type. onCorrectTest marks the next result as keepable. clearIncorrectTestList
 * ends a round and advances retryCounter, which MAX_RETRY caps. clear sets all three collections
 * to null, after which addDraftTestResult is ignored.
 */
package com.application.xeropan.utils;

import com.application.xeropan.models.tests.RepeatedTestDTO;
import com.application.xeropan.models.tests.TestDTO;
import com.application.xeropan.models.tests.TestResultModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContentABTestHelper {
    private static final int MAX_RETRY = 3;

    private ArrayList<TestDTO> incorrectTestList;
    private List<TestResultModel> draftedTestResults;
    /**
     * Maps a test type to the number of incorrect answers for it. It is created lazily as a
     * LinkedHashMap, so the converted list keeps first-failure order.
     */
    private HashMap<Integer, Integer> repeatedTestStat;
    /**
     * Starts at 1. With MAX_RETRY at 3, shouldRetryTest allows rounds while the counter is 1 or 2,
     * which is two retry rounds at most.
     */
    private int retryCounter = 1;
    private boolean optionalAdaptiveTestingRequestShowed;
    private boolean resultCanBeAdded;

    public ContentABTestHelper() {
        draftedTestResults = new ArrayList<>();
        incorrectTestList = new ArrayList<>();
    }

    private void addRepeatedTestStat(TestDTO test) {
        if (repeatedTestStat == null) {
            repeatedTestStat = new LinkedHashMap<>();
        }
        if (repeatedTestStat.containsKey(test.getTestType())) {
            int count = repeatedTestStat.get(test.getTestType());
            // Example: two wrong answers for type 4 leave the entry {4: 2}.
            repeatedTestStat.put(test.getTestType(), ++count);
        } else {
            repeatedTestStat.put(test.getTestType(), 1);
        }
    }

    private HashMap<Integer, Integer> getRepeatedTestStat() {
        return repeatedTestStat;
    }

    public void addDraftTestResult(TestResultModel testResultModel) {
        if (draftedTestResults != null) {
            draftedTestResults.add(testResultModel);
        }
    }

    public void clear() {
        if (incorrectTestList != null) {
            incorrectTestList.clear();
        }
        if (repeatedTestStat != null) {
            repeatedTestStat.clear();
        }
        if (draftedTestResults != null) {
            draftedTestResults.clear();
        }
        // clear leaves retryCounter and resultCanBeAdded unchanged.
        incorrectTestList = null;
        repeatedTestStat = null;
        draftedTestResults = null;
        optionalAdaptiveTestingRequestShowed = false;
    }

    public void clearIncorrectTestList() {
        if (incorrectTestList != null) {
            incorrectTestList.clear();
            // The counter advances only while the list exists, so it stays put after clear() has
            // set the list to null.
            retryCounter++;
        }
        if (draftedTestResults != null) {
            draftedTestResults.clear();
        }
    }

    public List<RepeatedTestDTO> convertRepeatedTestStatToList() {
        if (getRepeatedTestStat() == null || getRepeatedTestStat().size() <= 0) {
            // Returns null rather than an empty list when no failures were recorded.
            return null;
        }
        List<RepeatedTestDTO> list = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : repeatedTestStat.entrySet()) {
            list.add(new RepeatedTestDTO(entry.getKey(), entry.getValue()));
        }
        return list;
    }

    public List<TestResultModel> getDraftedTestResults() {
        return draftedTestResults;
    }

    public ArrayList<TestDTO> getIncorrectTestList() {
        return incorrectTestList;
    }

    public boolean hasRepeatedTestsStat() {
        return !(getRepeatedTestStat() == null || getRepeatedTestStat().size() <= 0);
    }

    public void onCorrectTest() {
        resultCanBeAdded = true;
    }

    public void onIncorrectTest(TestDTO test) {
        resultCanBeAdded = false;
        if (incorrectTestList == null) {
            incorrectTestList = new ArrayList<>();
        }
        // Duplicates, as judged by TestDTO.equals, are kept out of the retry list but are still
        // counted in the per-type stats below.
        if (!incorrectTestList.contains(test)) {
            incorrectTestList.add(test);
        }
        addRepeatedTestStat(test);
    }

    public boolean shouldRetryTest() {
        return retryCounter != MAX_RETRY && incorrectTestList != null && incorrectTestList.size() > 0;
    }

    public boolean shouldUseDraftedTestResults() {
        return draftedTestResults.size() != 0;
    }

    public boolean showOptionalAdaptiveTestingAtFirstTime() {
        // Both show methods share this flag, so the offer appears at most once until clear resets
        // it.
        if (optionalAdaptiveTestingRequestShowed) {
            return false;
        }
        if (incorrectTestList.size() > 0) {
            optionalAdaptiveTestingRequestShowed = true;
            return true;
        }
        return false;
    }

    public boolean showOptionalAdaptiveTestingAtSecondTime(int testCount) {
        if (optionalAdaptiveTestingRequestShowed) {
            return false;
        }
        if (incorrectTestList.size() > 0) {
            int sumOfTests = (testCount + incorrectTestList.size());
            // Example: with testCount 6 and 6 incorrect, 6/12 = 0.5 and the offer is shown. With 5
            // incorrect, 5/11 ≈ 0.45 and it is not.
            double ratio = ((double) incorrectTestList.size()) / sumOfTests;
            if (ratio >= 0.5) {
                optionalAdaptiveTestingRequestShowed = true;
                return true;
            }
        }
        return false;
    }

    public boolean testResultCanBeAdded(TestResultModel testResultModel) {
        // On the final round (retryCounter == MAX_RETRY) any result is accepted. Otherwise
        // acceptance depends on whether the last answer was correct.
        if (resultCanBeAdded || retryCounter == MAX_RETRY) {
            return true;
        }
        return false;
    }
}
