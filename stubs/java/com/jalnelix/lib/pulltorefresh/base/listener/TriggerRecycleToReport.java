package com.jalnelix.lib.pulltorefresh.base.listener;

/** Replacement for the maker's pull-to-refresh library: exposure report of the rows on screen. */
public interface TriggerRecycleToReport {
    /** Data positions (header rows not counted) from startPosition to endPosition, end excluded. */
    void triggerReport(int startPosition, int endPosition);
}
