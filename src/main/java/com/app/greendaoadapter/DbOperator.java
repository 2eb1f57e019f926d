package com.app.greendaoadapter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

import java.util.List;

/**
 * Table-wide operations on the entities of one type. Every method copes with a closed database:
 * queries give null or an empty list, writes do nothing.
 */
public interface DbOperator<T> {

    AbstractDao dao();

    Database dataBase();

    T findFirstBy(QueryCondition condition);

    List<T> findBy(QueryCondition condition);

    List<T> findAll(QueryCondition condition);

    void deleteBy(QueryCondition condition);

    void deleteAll();

    boolean create(List<T> models);

    boolean update(List<T> models);
}
