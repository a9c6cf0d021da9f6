package com.telsatra.spectrumtunnel;

import java.util.Map;

/**
 * Platform-side services the game calls through game.adHandler: leaderboards, achievements, score
 * and statistic submission, and analytics events with optional string key-value data.
 */
public interface IActivityRequestHandler {
    void showLeaderboards();
    void showAchievements();
    void submitScore(int score);
    void submitTotalScore(int score);
    void submitTravel(int travel);
    /**
     * GameStartUp passes null for data when an event has no extra values.
     */
    void logAnalytics(String event, Map<String, String> data);
    void logAnalyticsCurrentScreen(String screenName, String className);
    void rewardAchievement(String achievementId);
    void setStepsForAchievement (String achievementId, int steps);
    void submitNumStarts(int starts);
    void submitNumSlowmo(int slowmo);
    void submitNum360(int spins);
}
