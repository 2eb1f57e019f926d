package com.app.greendaoadapter;

/**
 * The older name of QueryCondition, still used by some callers.
 */
public interface QueryCallback extends QueryCondition {
}
