/*
 * Creates and upgrades SQLite tables from XML schema text, and tracks the applied schema version
 * in a table named dbVer. createTableFromXml builds every table described by the XML and then
 * records the XML and its version. upgradeTableFromXml reads the recorded row and compares its
 * version with a caller-supplied one. When they differ, it diffs the recorded XML (or a built-in
 * 1.0 baseline) against the new XML, creates missing tables, adds missing columns, and then
 * updates or inserts the version row. Only additions are applied: tables or columns found only in
 * the older schema are left as they are.
 */
package com.huawei.mcs.base.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.mcs.base.database.DatabaseInfo.Database.Field;
import com.huawei.mcs.base.database.DatabaseInfo.Database.Table;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UpgradeDbUtil
{
    /**
     * Set only by the first getInstance call; upgradeTableFromXml passes it back to getInstance,
     * which by then just returns the existing singleton.
     */
    private static Context mContext;
    
    private static final String TAG = "UpgradeDbUtil";
    
    /**
     * Version assumed for a database that has no dbVer row, used together with the baseline XML
     * below.
     */
    private static final String UPDATE_BEFORE_OLD_VERSION = "1.0";
    
    /**
     * Baseline schema used as the "old" side of the diff when no dbVer row exists, so that these
     * seven tables are treated as already present and only newer tables or fields are added.
     */
    private static final String UPDATE_BEFORE_OLD_DATABASE_XML = "<?xml version='1.0' encoding='utf-8'?>" + "<database version='1.0' name='sdk' dataPath='db'>"
        + "<table name='HiCloudSdkFileCache'>" + "<field name='_id' type='INTEGER' obligatory=' PRIMARY KEY AUTOINCREMENT' />"
        + "<field name='contentID' type='TEXT' obligatory='' />" + "<field name='parentCatalogID' type='TEXT' obligatory='' />"
        + "<field name='contentName' type='TEXT' obligatory='' />" + "<field name='contentSort' type='TEXT' obligatory='' />"
        + "<field name='contentSize' type='INTEGER' obligatory='' />" + "<field name='contentType' type='INTEGER' obligatory='' />"
        + "<field name='thumbnailURL' type='TEXT' obligatory='' />" + "<field name='updateTime' type='TEXT' obligatory='' />"
        + "<field name='uploadTime' type='TEXT' obligatory='' />" + "<field name='digest' type='TEXT' obligatory='' />"
        + "<field name='fileEtag' type='TEXT' obligatory='' />" + "<field name='fileVersion' type='TEXT' obligatory='' />"
        + "<field name='remoteFullpath' type='TEXT' obligatory='' />" + "</table>" + "<table name='HiCloudSdkFolderCache'>"
        + "<field name='_id' type='INTEGER' obligatory=' PRIMARY KEY AUTOINCREMENT' />" + "<field name='catalogID' type='TEXT' obligatory='' />"
        + "<field name='parentCatalogID' type='TEXT' obligatory='' />" + "<field name='sysFlag' type='INTEGER' obligatory='' />"
        + "<field name='catalogName' type='TEXT' obligatory='' />" + "<field name='catalogSort' type='TEXT' obligatory='' />"
        + "<field name='catalogType' type='INTEGER' obligatory='' />" + "<field name='createTime' type='TEXT' obligatory='' />"
        + "<field name='updateTime' type='TEXT' obligatory='' />" + "<field name='catalogLevel' type='INTEGER' obligatory='' />"
        + "<field name='dirEtag' type='TEXT' obligatory='' />" + "<field name='syncToken' type='TEXT' obligatory='' />"
        + "<field name='localUpdateTime' type='TEXT' obligatory='' />" + "<field name='dirEtagOld' type='TEXT' obligatory='' />"
        + "<field name='remoteFullpath' type='TEXT' obligatory='' />" + "</table>" + "<table name='HiCloudSdkUploadTask'>"
        + "<field name='_id' type='INTEGER' obligatory=' PRIMARY KEY AUTOINCREMENT' />" + "<field name='type' type='INTEGER' obligatory='' />"
        + "<field name='remotePath' type='TEXT' obligatory='' />" + "<field name='remoteUrl' type='TEXT' obligatory='' />" + "<field name='localPath' type='TEXT' obligatory='' />"
        + "<field name='contentID' type='TEXT' obligatory='' />" + "<field name='parentCatalogID' type='TEXT' obligatory='' />" + "<field name='taskID' type='TEXT' obligatory='' />"
        + "<field name='contentName' type='TEXT' obligatory='' />" + "<field name='contentSuffix' type='TEXT' obligatory='' />" + "<field name='size' type='INTEGER' obligatory='' />"
        + "<field name='etag' type='TEXT' obligatory='' />" + "<field name='fileVersion' type='TEXT' obligatory='' />" + "<field name='digest' type='TEXT' obligatory='' />"
        + "<field name='createTime' type='TEXT' obligatory='' />" + "<field name='clearTime' type='TEXT' obligatory='' />" + "<field name='state' type='INTEGER' obligatory='' />"
        + "</table>" + "<table name='HiCloudSdkTransList'>" + "<field name='_id' type='INTEGER' obligatory=' PRIMARY KEY AUTOINCREMENT' />"
        + "<field name='type' type='INTEGER' obligatory='' />" + "<field name='remotePath' type='TEXT' obligatory='' />" + "<field name='remoteUrl' type='TEXT' obligatory='' />"
        + "<field name='localPath' type='TEXT' obligatory='' />" + "<field name='contentID' type='TEXT' obligatory='' />" + "<field name='parentCatalogID' type='TEXT' obligatory='' />"
        + "<field name='taskID' type='TEXT' obligatory='' />" + "<field name='contentName' type='TEXT' obligatory='' />" + "<field name='contentSuffix' type='TEXT' obligatory='' />"
        + "<field name='size' type='INTEGER' obligatory='' />" + "<field name='etag' type='TEXT' obligatory='' />" + "<field name='fileVersion' type='TEXT' obligatory='' />"
        + "<field name='digest' type='TEXT' obligatory='' />" + "<field name='createTime' type='TEXT' obligatory='' />" + "<field name='clearTime' type='TEXT' obligatory='' />"
        + "<field name='state' type='INTEGER' obligatory='' />" + "<field name='URLExpireTime' type='TEXT' obligatory='' />" + "<field name='transID' type='TEXT' obligatory='' />"
        + "<field name='batchID' type='TEXT' obligatory='' />" + "<field name='transSize' type='INTEGER' obligatory='' />" + "<field name='pauseTime' type='TEXT' obligatory='' />"
        + "<field name='resumeTime' type='TEXT' obligatory='' />" + "<field name='finishTime' type='TEXT' obligatory='' />" + "<field name='queneOrder' type='INTEGER' obligatory='' />"
        + "<field name='mode' type='INTEGER' obligatory='' />" + "<field name='param' type='TEXT' obligatory='' />" + "<field name='localThumbPath' type='TEXT' obligatory='' />"
        + "<field name='fullPathInID' type='TEXT' obligatory='' />" + "<field name='shareParentID' type='TEXT' obligatory='' />" + "</table>"
        + "<table name='HiCloudSdkTransListCust'>" + "<field name='_id' type='INTEGER' obligatory=' PRIMARY KEY AUTOINCREMENT' />"
        + "<field name='TransID' type='TEXT' obligatory='' />" + "<field name='BatchID' type='TEXT' obligatory='' />" + "<field name='Type' type='INTEGER' obligatory='' />"
        + "<field name='Mode' type='INTEGER' obligatory='' />" + "<field name='ContentID' type='TEXT' obligatory='' />" + "<field name='ContentName' type='TEXT' obligatory='' />"
        + "<field name='ContentType' type='TEXT' obligatory='' />" + "<field name='Space' type='TEXT' obligatory='' />" + "<field name='autoFlag' type='INTEGER' obligatory='' />"
        + "<field name='extInfo' type='TEXT' obligatory='' />" + "</table>" + "<table name='ContactSyncTable'>"
        + "<field name='_id' type='INTEGER' obligatory=' PRIMARY KEY AUTOINCREMENT' />" + "<field name='localcid' type='TEXT' obligatory='' />"
        + "<field name='servercid' type='TEXT' obligatory='' />" + "<field name='phonenumber' type='TEXT' obligatory='' />" + "</table>"
        + "<table name='HiCloudSdkFolderPreset'>" + "<field name='_id' type='INTEGER' obligatory=' PRIMARY KEY AUTOINCREMENT' />"
        + "<field name='PresetID' type='TEXT' obligatory='' />" + "<field name='CatalogID' type='TEXT' obligatory='' />" + "<field name='ParentCatalogID' type='TEXT' obligatory='' />"
        + "<field name='SysFlag' type='INTEGER' obligatory='' />" + "<field name='CatalogName' type='TEXT' obligatory='' />" + "<field name='CatalogType' type='INTEGER' obligatory='' />"
        + "<field name='CatalogLevel' type='INTEGER' obligatory='' />" + "</table>" + "</database>";
    
    private static UpgradeDbUtil instance = null;
    
    /**
     * Synchronized lazy singleton: the first caller creates the instance and fixes mContext;
     * contexts passed on later calls are ignored.
     */
    public synchronized static UpgradeDbUtil getInstance(Context context)
    {
        if (null == instance)
        {
            instance = new UpgradeDbUtil();
            mContext = context;
        }
        return instance;
    }
    
    /**
     * 解析XML，生成所有表
     * 
     * @param fileName XML内容
     * @param db 数据库
     * @return 是否成功
     */
    public boolean createTableFromXml(String fileName, SQLiteDatabase db)
    {
        // The fileName argument is XML text, not a path: it goes straight to parseXmlString and is
        // later stored verbatim as the desc column. Any parse or SQL exception is logged and
        // reported as false.
        try
        {
            XmlParser xmlParser = new XmlParser();
            // Parses the string into a Database model whose tables and fields drive the generated
            // CREATE TABLE statements.
            DatabaseInfo.Database mDatabase = xmlParser.parseXmlString(DatabaseInfo.Database.class, fileName);
            addTable(mDatabase, db, fileName);
        }
        catch (Exception e)
        {
            Logger.e(TAG, "Create table failed, with fileName = " + fileName, e);
            return false;
        }
        return true;
    }
    
    public boolean inserDefaultValue(String fileName, SQLiteDatabase db)
    {
        return true;
    }
    
    /**
     * 升级XML中所有表
     * 
     * @param fileName XML内容
     * @param oldVersion 用于与数据库中记录的版本比对的版本
     * @param db 数据库
     * @return 是否成功
     */
    public boolean upgradeTableFromXml(String fileName, SQLiteDatabase db, String oldVersion)
    {
        // 首先，读XML的版本，和手机存储的版本进行比对。如果相同则不进行比较。
        // 应该判断数据库是否存在，获取数据库的版本
        GlobalDBVerInfo oldGlobalDbVerInfo = getInstance(mContext).queryGlobalInfo(db);
        // Version and schema XML of the currently installed database, filled either from the dbVer
        // row or from the built-in baseline.
        String upgradeOldVersion = "";
        String updateBeforeOldDatabaseXml = "";
        // A null result means the dbVer table returned no row or could not be queried; the
        // database is then assumed to match the 1.0 baseline.
        if (null != oldGlobalDbVerInfo)
        {
            upgradeOldVersion = oldGlobalDbVerInfo.getGlobalDBVer();
            updateBeforeOldDatabaseXml = oldGlobalDbVerInfo.getDesc();
        }
        else
        {
            upgradeOldVersion = UPDATE_BEFORE_OLD_VERSION;
            updateBeforeOldDatabaseXml = UPDATE_BEFORE_OLD_DATABASE_XML;
        }
        // If the caller's version equals the recorded one, nothing is parsed or altered. For
        // example, with oldVersion "1.0" and no dbVer row, this returns true at once. A null
        // oldVersion would throw here, outside the try block.
        if (compareVersion(oldVersion, upgradeOldVersion))
        {
            return true;
        }
        
        try
        {
            Logger.i(TAG, "Need to upgrade table, parseXmlString from assets begin time : ");
            XmlParser xmlParser = new XmlParser();
            // The new schema is parsed before the old one, so a malformed new XML fails before any
            // SQL runs.
            DatabaseInfo.Database mDatabase = xmlParser.parseXmlString(DatabaseInfo.Database.class, fileName);
            Logger.i(TAG, "ParseXmlString from assets end time : " + System.currentTimeMillis());
            // 开始对比是否和原始的DB版本一致
            Logger.i(TAG, "Start db version compare:" + System.currentTimeMillis());
            XmlParser xmlParser2 = new XmlParser();
            // The recorded desc must itself be parseable XML; a null or corrupt desc throws, and
            // the method returns false.
            DatabaseInfo.Database oldDatabase = xmlParser2.parseXmlString(DatabaseInfo.Database.class, updateBeforeOldDatabaseXml);
            // Runs CREATE TABLE and ALTER TABLE statements directly. Statements already executed
            // before a later failure are not undone by this method.
            compareDbInfo(oldDatabase, mDatabase, db);
            Logger.i(TAG, "ParseXmlString from assets end time : " + System.currentTimeMillis());
            
            // The version row is written only after the schema changes succeed, so a failed
            // upgrade leaves the old version recorded and is retried on the next call. An existing
            // row is updated by its _ID; otherwise a new row is inserted.
            if (null != oldGlobalDbVerInfo)
            {
                oldGlobalDbVerInfo.setGlobalDBVer(mDatabase.getVersion());
                oldGlobalDbVerInfo.setDesc(fileName);
                // 更新数据库里的版本状态
                updateGlobalInfo(oldGlobalDbVerInfo, db);
            }
            else
            {
                insertGlobalInfo(mDatabase, fileName, db);
            }
        }
        catch (Exception e)
        {
            // Returns false without touching the version row.
            Logger.e(TAG, "Upgrade table failded with oldGlobalDbVerInfo != null, fileName = " + fileName + "and version = " + oldVersion, e);
            return false;
        }
        return true;
    }
    
    /**
     * @param oldVersion 传入的版本
     * @param upgradeOldVersion 数据库中记录的版本
     * @return 是否一致
     */
    private boolean compareVersion(String oldVersion, String upgradeOldVersion)
    {
        // Plain string equality: "1.0" and "1.00" count as different versions, so any difference
        // triggers the diff.
        if (oldVersion.equals(upgradeOldVersion))
        {
            return true;
        }
        return false;
    }
    
    /**
     * Emits one CREATE TABLE per parsed table and then inserts a dbVer row holding the XML text
     * and its version. It does not check whether a table already exists, so a name that is already
     * present makes execSQL throw and stops the loop at that table.
     */
    public void addTable(DatabaseInfo.Database mDatabase, SQLiteDatabase db, String fileName)
    {
        Logger.i(TAG, "Create table begin time ： " + System.currentTimeMillis());
        List<Table> mListTable = mDatabase.getListTable();
        for (Table mTable : mListTable)
        {
            StringBuffer sql = new StringBuffer();
            // Statements are built by concatenating name, type and obligatory text per field. For
            // example, fields _id INTEGER " PRIMARY KEY AUTOINCREMENT" and localcid TEXT "" give
            // "CREATE TABLE ContactSyncTable ( _id INTEGER  PRIMARY KEY AUTOINCREMENT, localcid
            // TEXT );".
            sql.append("CREATE TABLE ").append(mTable.getName()).append(" ( ");
            List<Field> mListField = mTable.getListFiled();
            int num = mListField.size();
            for (int i = 0; i < num; i++)
            {
                Field mField = mListField.get(i);
                sql.append(mField.getName()).append(" ").append(mField.getType()).append(" ").append(mField.getObligatory());
                // A comma follows every field but the last; the last field closes the statement
                // with ");".
                if (i != num - 1)
                {
                    sql.append(", ");
                }
                else
                {
                    sql.append(");");
                }
            }
            Logger.d(TAG, "Create table sql is : " + sql.toString());
            db.execSQL(sql.toString());
        }
        // 执行完创建表的操作后，记录该XML及其版本号
        insertGlobalInfo(mDatabase, fileName, db);
        Logger.i(TAG, "Create table end time :" + System.currentTimeMillis());
    }
    
    /**
     * 比较两个版本是否一致
     * 
     * @param version 版本
     * @param xmlVersion XML的版本
     * @return 是否一致
     */
    public boolean compareDBVersion(String version, String xmlVersion)
    {
        
        // xmlVersion must be non-null; its equals is called. A null version simply compares
        // unequal.
        if (xmlVersion.equals(version))
        {
            return true;
        }
        return false;
    }
    
    /**
     * 版本对比，增加表，增加字段 存储的XML为低版本，asset下的XML为新版本
     * 
     * @param oldDatabase 本地数据库
     * @param mDatabase asset下XML
     * @param db 数据库
     */
    public void compareDbInfo(DatabaseInfo.Database oldDatabase, DatabaseInfo.Database mDatabase, SQLiteDatabase db)
    {
        Logger.i(TAG, "CompareDbInfo start time : " + System.currentTimeMillis());
        // Tables found only in the new schema are collected in addTable; tables in both schemas
        // that gained fields are collected in upgradeTable, with each entry carrying only the new
        // fields.
        List<Table> addTable = new ArrayList<Table>();
        List<Table> upgradeTable = new ArrayList<Table>();
        List<Table> newTable = mDatabase.getListTable();
        List<Table> oldTable = oldDatabase.getListTable();
        // Despite its name, mOldTable iterates the new schema (mDatabase), while mUp iterates the
        // old one. Tables are matched by exact, case-sensitive name.
        for (Table mOldTable : newTable)
        {
            boolean isToTable = false;
            // 从assert下读取的xml与从本地数据库生成xml进行对比
            for (Table mUp : oldTable)
            {
                // 判断asset下xml中的表在本地数据库是否存在，
                // 如果存在则进一步比较对应表的字段
                // 如果不存在则加上该表到addTable中
                if (mOldTable.getName().equals(mUp.getName()))
                {
                    // 临时新建一个对象，装载更新字段的数据
                    Table mTable = new Table();
                    // A fresh Table carries just the name and the missing fields, so addColumn
                    // never re-adds existing columns.
                    mTable.setName(mOldTable.getName());
                    // 表名存在那么继续开始比较表中的字段
                    List<Field> addField = new ArrayList<Field>();
                    List<Field> upgradeField = mUp.getListFiled();
                    List<Field> oldField = mOldTable.getListFiled();
                    for (Field mOld : oldField)
                    {
                        // 判断asset下xml表中的字段在本地表中是否存在
                        // 如果不存在则加入到新建的表对象中
                        boolean isField = false;
                        // Fields are matched by exact name only; a field whose type or obligatory
                        // text changed is not detected and is left as it is.
                        for (Field mUpfiled : upgradeField)
                        {
                            if (mUpfiled.getName().equals(mOld.getName()))
                            {
                                isField = true;
                            }
                        }
                        if (!isField)
                        {
                            // For example, if the new HiCloudSdkFolderPreset adds a field X, X is
                            // collected here and later becomes "ALTER TABLE HiCloudSdkFolderPreset
                            // ADD COLUMN X TEXT ".
                            addField.add(mOld);
                        }
                    }
                    // 将新版本表中多出来的字段加入表对象中
                    if (addField.size() > 0)
                    {
                        // Tables whose field names all match produce no entry, so they get no
                        // statements.
                        mTable.setListFiled(addField);
                        upgradeTable.add(mTable);
                    }
                    isToTable = true;
                }
            }
            // No name match in the old schema means the whole table is new; it is created with all
            // of its fields rather than column by column.
            if (!isToTable)
            {
                addTable.add(mOldTable);
            }
        }
        Logger.i(TAG, "CompareDbInfo end time : " + System.currentTimeMillis());
        // 新建表
        if (addTable.size() > 0)
        {
            // Missing tables are created before columns are added. These two lists never share a
            // table, because a table lands in addTable only when its name is absent from the old
            // schema.
            addTableStructure(addTable, db);
        }
        // 升级表中字段
        if (upgradeTable.size() > 0)
        {
            addColumn(upgradeTable, db);
        }
    }
    
    /**
     * 添加表
     * 
     * @param upgradeTable 需新建的表
     * @param db 数据库
     */
    private void addTableStructure(List<Table> upgradeTable, SQLiteDatabase db)
    {
        Logger.i(TAG, "AddTableStructure start time : " + System.currentTimeMillis());
        // Builds the same "CREATE TABLE name ( ... );" form as addTable, but records no version
        // row; the caller handles that after the whole diff has been applied.
        for (Table mTable : upgradeTable)
        {
            StringBuffer sql = new StringBuffer();
            sql.append("CREATE TABLE ").append(mTable.getName()).append(" ( ");
            List<Field> mListField = mTable.getListFiled();
            int num = mListField.size();
            for (int i = 0; i < num; i++)
            {
                Field mField = mListField.get(i);
                sql.append(mField.getName()).append(" ").append(mField.getType()).append(" ").append(mField.getObligatory());
                if (i != num - 1)
                {
                    sql.append(", ");
                }
                else
                {
                    sql.append(");");
                }
            }
            Logger.d(TAG, "AddTableStructure sql is :" + sql.toString());
            db.execSQL(sql.toString());
        }
        Logger.i(TAG, "AddTableStructure end time : " + System.currentTimeMillis());
    }
    
    /**
     * 添加字段
     * 
     * @param upgradeTable 需增加字段的表
     * @param db 数据库
     */
    private void addColumn(List<Table> upgradeTable, SQLiteDatabase db)
    {
        Logger.i(TAG, "AddColumn start time ： " + System.currentTimeMillis());
        for (Table mTable : upgradeTable)
        {
            List<Field> listField = mTable.getListFiled();
            // Each entry holds at least one field, because compareDbInfo adds a table only when
            // its addField list is non-empty.
            if (listField.size() > 0)
            {
                for (@SuppressWarnings("rawtypes")
                Iterator it = listField.iterator(); it.hasNext();)
                {
                    StringBuffer sql = new StringBuffer();
                    Field mField = (Field)it.next();
                    // SQLite's ALTER TABLE adds one column per statement, so one statement is run
                    // for each new field.
                    sql.append("ALTER TABLE ").append(mTable.getName()).append(" ADD COLUMN ").append(mField.getName()).append(" ").append(mField.getType()).append(" ").append(
                        mField.getObligatory());
                    Logger.d(TAG, " addColumn sql is :" + sql.toString());
                    db.execSQL(sql.toString());
                }
            }
        }
        Logger.i(TAG, "AddColumn end time ： " + System.currentTimeMillis());
    }
    
    private void insertGlobalInfo(DatabaseInfo.Database mDatabase, String fileName, SQLiteDatabase db)
    {
        // Nothing is recorded for a null or empty XML string, so a later upgradeTableFromXml call
        // will fall back to the 1.0 baseline.
        if (!StringUtil.isNullOrEmpty(fileName))
        {
            GlobalDBVerInfo globalDBVerInfo = new GlobalDBVerInfo();
            globalDBVerInfo.setGlobalDBVer(mDatabase.getVersion());
            globalDBVerInfo.setDesc(fileName);
            ContentValues values = setValues(globalDBVerInfo);
            // setValues fills only dbVer and desc, so the row's _ID is left to the table's own
            // default.
            db.insert("dbVer", null, values);
        }
    }
    
    public GlobalDBVerInfo queryGlobalInfo(SQLiteDatabase db)
    {
        GlobalDBVerInfo globalDBVerInfo = null;
        try
        {
            // Reads the whole dbVer table but uses only the first row returned; any further rows
            // are ignored.
            Cursor cursor = db.query("dbVer", null, null, null, null, null, null, null);
            // moveToFirst is false on an empty result, so an empty table yields null, the same as
            // a missing table.
            if (cursor != null && cursor.moveToFirst())
            {
                globalDBVerInfo = parseCursorToGlobInfo(cursor);
            }
            if (cursor != null)
            {
                cursor.close();
            }
        }
        catch (Exception e)
        {
            // Any exception, including a missing dbVer table, is logged and turned into a null
            // return.
            Logger.e(TAG, "Query dbver encounter Exception, this table is not exits", e);
        }
        return globalDBVerInfo;
    }
    
    public void updateGlobalInfo(GlobalDBVerInfo mGlobalDBVerInfo, SQLiteDatabase db)
    {
        // Targets the row whose _ID came from queryGlobalInfo, so the info object must come from
        // that method rather than be newly built.
        String whereClause = "_ID=?";
        String[] whereArgs = new String[] {String.valueOf(mGlobalDBVerInfo.getID())};
        db.update("dbVer", setValues(mGlobalDBVerInfo), whereClause, whereArgs);
    }
    
    private GlobalDBVerInfo parseCursorToGlobInfo(Cursor cursor)
    {
        GlobalDBVerInfo mGlobalDBVerInfo = new GlobalDBVerInfo();
        // Column names _ID, dbVer and desc must match the dbVer table; getColumnIndex returns -1
        // for a missing column, and the getter then fails.
        mGlobalDBVerInfo.setID(cursor.getInt(cursor.getColumnIndex("_ID")));
        mGlobalDBVerInfo.setGlobalDBVer(cursor.getString(cursor.getColumnIndex("dbVer")));
        mGlobalDBVerInfo.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
        return mGlobalDBVerInfo;
    }
    
    private ContentValues setValues(GlobalDBVerInfo mGlobalDBVerInfo)
    {
        // _ID is deliberately omitted, so the same values suit both an insert and an update that
        // is keyed by the where clause.
        ContentValues values = new ContentValues();
        values.put("dbVer", mGlobalDBVerInfo.getGlobalDBVer());
        values.put("desc", mGlobalDBVerInfo.getDesc());
        return values;
    }
}
