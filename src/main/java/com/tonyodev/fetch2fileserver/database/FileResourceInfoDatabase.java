package com.tonyodev.fetch2fileserver.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * The file server's database; Room.databaseBuilder creates it through FileResourceInfoDatabase_Impl.
 */
@Database(entities = {FileResourceInfo.class}, version = 1, exportSchema = false)
public abstract class FileResourceInfoDatabase extends RoomDatabase {

    public abstract FileResourceInfoDao fileResourceInfoDao();
}
