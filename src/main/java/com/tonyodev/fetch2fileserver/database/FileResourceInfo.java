package com.tonyodev.fetch2fileserver.database;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A file that the file server offers: its id, size, path, name, extras and MD5.
 */
@Entity(tableName = "fileResourceInfo")
public class FileResourceInfo {

    @PrimaryKey
    @ColumnInfo(name = "_id")
    private long id;

    @ColumnInfo(name = "_length")
    private long length;

    @ColumnInfo(name = "_file")
    private String file;

    @ColumnInfo(name = "_name")
    private String name;

    @ColumnInfo(name = "_customData")
    private String extras;

    @ColumnInfo(name = "_md5")
    private String md5;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
