package com.app.greendaoadapter;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Puts the where clauses, order and limits of one query onto the builder.
 */
public interface QueryCondition {
    void setWhereOrOrder(QueryBuilder qb);
}
