package com.tonyodev.fetch2fileserver.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface FileResourceInfoDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(FileResourceInfo fileResourceInfo);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    List<Long> insert(List<FileResourceInfo> requests);

    @Delete
    void delete(FileResourceInfo fileResourceInfo);

    @Delete
    void delete(List<FileResourceInfo> requests);

    @Query("DELETE FROM fileResourceInfo")
    void deleteAll();

    @Query("SELECT * FROM fileResourceInfo")
    List<FileResourceInfo> get();

    @Query("SELECT * FROM fileResourceInfo WHERE _id = :fileResourceId")
    FileResourceInfo get(long fileResourceId);

    @Query("SELECT * FROM fileResourceInfo WHERE _name = :name LIMIT 1")
    FileResourceInfo get(String name);

    @Query("SELECT * FROM fileResourceInfo WHERE _id IN (:fileResourceIds)")
    List<FileResourceInfo> get(List<Long> fileResourceIds);

    @Query("SELECT * FROM fileResourceInfo LIMIT :limit OFFSET :offset")
    List<FileResourceInfo> getPage(int limit, int offset);
}
