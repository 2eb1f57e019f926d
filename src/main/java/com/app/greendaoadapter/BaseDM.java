/*
 * Base for greendao entities that are their own data-access object: each subclass returns its dao,
 * every method fetches it per call, and a null dao makes them give up with false, null or an empty
 * list. Single-row writes run the before/after hooks and keep ModelCache in step, adding on create
 * and removing on delete; list writes run in one transaction. An entity with no primary key set is
 * matched, by reflection, to the stored row with the same non-key "id" value before update or
 * delete. Queries take a QueryCondition that fills the builder.
 */
package com.app.greendaoadapter;

import com.app.util.MLog;
import com.app.util.ModelCache;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the greendao entities that are their own data-access object. Subclasses name their dao;
 * the before/after hooks let them veto or follow up a write. (Duplicates are filtered before they
 * get here: the socket drops messages whose id ModelCache already holds, then caches the rest.)
 */
public abstract class BaseDM<T extends BaseDM<T>> implements DbOperator<T> {

    @Override
    public abstract AbstractDao dao();

    @Override
    public Database dataBase() {
        AbstractDao dao = dao();
        return dao == null ? null : dao.getDatabase();
    }

    /**
     * Returning false vetoes the insert; in create(List) each model's own hook filters it out of
     * the batch.
     */
    public boolean beforeCreate() {
        return true;
    }

    public boolean afterCreate() {
        return true;
    }

    /**
     * Called on the instance create(List) ran on, with only the models that passed beforeCreate
     * and were inserted.
     */
    public boolean afterCreate(List<T> models) {
        return true;
    }

    public boolean beforeUpdate() {
        return true;
    }

    public boolean afterUpdate() {
        return true;
    }

    public boolean create() {
        AbstractDao dao = dao();
        if (dao == null || !beforeCreate()) {
            return false;
        }
        try {
            // A failed insert is logged and returns false before the cache or afterCreate are
            // touched.
            dao.insert(this);
        } catch (Exception e) {
            MLog.e("db", "create failed " + e);
            return false;
        }
        // The cache is filled only after a successful insert; the result of create is then
        // afterCreate's answer.
        ModelCache.instance().addCache(this);
        return afterCreate();
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean create(List<T> models) {
        AbstractDao dao = dao();
        if (dao == null || models == null) {
            return false;
        }
        List<T> list = new ArrayList<>();
        for (T model : models) {
            // E.g. three models where one vetoes: two are inserted and cached, and afterCreate
            // gets that list of two.
            if (model.beforeCreate()) {
                list.add(model);
            }
        }
        // An empty list or one where every model vetoed returns false without opening a
        // transaction.
        if (list.isEmpty()) {
            return false;
        }
        try {
            dao.insertInTx(list);
        } catch (Exception e) {
            MLog.e("db", "create failed " + e);
            return false;
        }
        ModelCache.instance().addCache(list);
        return afterCreate(list);
    }

    /**
     * Writes this entity over its row. An entity without a row key is matched to the stored row
     * with the same "id" field, if the table has one; false when there is no row to update.
     */
    public boolean update() {
        return update(true);
    }

    /**
     * withHooks false only writes the row, without beforeUpdate and afterUpdate (for a caller that
     * does the follow-up itself).
     */
    @SuppressWarnings("unchecked")
    public boolean update(boolean withHooks) {
        AbstractDao dao = dao();
        if (dao == null || (withHooks && !beforeUpdate())) {
            return false;
        }
        try {
            // With no key set, the stored row with the same "id" lends its key, e.g. id 42 finds
            // the stored row 42 and that row is overwritten; no such row means false and no write.
            if (key(dao, this) == null && !adoptStoredKey(dao)) {
                return false;
            }
            dao.update(this);
        } catch (Exception e) {
            MLog.e("db", "update failed " + e);
            return false;
        }
        // Without hooks the result is true as soon as the row is written.
        return !withHooks || afterUpdate();
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean update(List<T> models) {
        AbstractDao dao = dao();
        if (dao == null || models == null || models.isEmpty()) {
            return false;
        }
        try {
            // The models are written as given: no hooks, no key lookup and no cache change.
            dao.updateInTx(models);
        } catch (Exception e) {
            MLog.e("db", "update failed " + e);
            return false;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    public boolean delete() {
        AbstractDao dao = dao();
        if (dao == null) {
            return false;
        }
        try {
            // The same key lookup as update, so an entity loaded without its key can still be
            // deleted by its "id".
            if (key(dao, this) == null && !adoptStoredKey(dao)) {
                return false;
            }
            dao.delete(this);
        } catch (Exception e) {
            MLog.e("db", "delete failed " + e);
            return false;
        }
        // The cache entry goes only once the row delete succeeded.
        ModelCache.instance().remove(this);
        return true;
    }

    /**
     * Copies the row key of the stored row with the same "id" value onto this entity.
     */
    private boolean adoptStoredKey(AbstractDao dao) throws Exception {
        Property idProperty = null;
        Property keyProperty = dao.getPkProperty();
        for (Property property : dao.getProperties()) {
            // Only a property named "id" that is not itself the key is usable; when "id" is the
            // key this lookup has nothing to match on.
            if ("id".equals(property.name) && !property.primaryKey) {
                idProperty = property;
            }
        }
        if (idProperty == null || keyProperty == null) {
            return false;
        }
        // Property.name is the entity's field name, so the value is read straight from that field.
        Object id = field(idProperty.name).get(this);
        if (id == null) {
            return false;
        }
        // limit(1) keeps unique from failing when several rows share the same id value.
        Object stored = dao.queryBuilder().where(idProperty.eq(id)).limit(1).unique();
        if (stored == null) {
            return false;
        }
        // With the stored key copied onto this entity, dao.update or dao.delete targets that row.
        field(keyProperty.name).set(this, key(dao, stored));
        return true;
    }

    private static Object key(AbstractDao dao, Object entity) throws Exception {
        Property keyProperty = dao.getPkProperty();
        return keyProperty == null ? null : field(entity.getClass(), keyProperty.name).get(entity);
    }

    private Field field(String name) throws NoSuchFieldException {
        return field(getClass(), name);
    }

    private static Field field(Class<?> cls, String name) throws NoSuchFieldException {
        Field field = cls.getDeclaredField(name);
        // Entity fields may be private, so access is opened before reading or writing them.
        field.setAccessible(true);
        return field;
    }

    private QueryBuilder<T> query(QueryCondition condition) {
        @SuppressWarnings("unchecked")
        AbstractDao<T, ?> dao = dao();
        if (dao == null) {
            return null;
        }
        QueryBuilder<T> qb = dao.queryBuilder();
        if (condition != null) {
            // A null condition leaves the builder unfiltered, so every row matches.
            condition.setWhereOrOrder(qb);
        }
        return qb;
    }

    public T findFirstBy(QueryCondition condition) {
        QueryBuilder<T> qb = query(condition);
        if (qb == null) {
            return null;
        }
        // limit(1) loads only the first matching row; no match gives null.
        List<T> list = qb.limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<T> findBy(QueryCondition condition) {
        QueryBuilder<T> qb = query(condition);
        return qb == null ? new ArrayList<T>() : qb.list();
    }

    @Override
    public List<T> findAll(QueryCondition condition) {
        return findBy(condition);
    }

    @Override
    public void deleteBy(QueryCondition condition) {
        QueryBuilder<T> qb = query(condition);
        if (qb != null) {
            // Runs the delete as one SQL statement; entities already loaded are not detached from
            // the dao.
            qb.buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    @Override
    public void deleteAll() {
        AbstractDao dao = dao();
        if (dao != null) {
            // Clears the whole table.
            dao.deleteAll();
        }
    }
}
