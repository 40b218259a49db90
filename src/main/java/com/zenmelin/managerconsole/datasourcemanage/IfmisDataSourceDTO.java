/*
 * Carries one data source configuration between its table row and the console through plain
 * getters and setters that check nothing. Every string starts as null and acctyear starts as 0
 * until a setter runs.
 */
package com.zenmelin.managerconsole.datasourcemanage;

/**
 * 数据源配置：t_portalsysdbdatasource 的一行，密码为明文（库中存 Base64）
 */
public class IfmisDataSourceDTO {
    /**
     * Row key of the configuration; it stays null until setId is called.
     */
    private String id = null;
    private String name = null;
    /**
     * 数据库类型
     */
    private String dbtype = null;
    private String host = null;
    /**
     * The port is kept as text, so any string is accepted and no numeric range is checked.
     */
    private String port = null;
    private String dbname = null;
    private String username = null;
    private String password = null;
    /**
     * The URL is held apart from host, port and dbname; nothing in this class builds it from them
     * or checks that they agree.
     */
    private String url = null;
    /**
     * 会计年度
     */
    private int acctyear = 0;
    /**
     * 所属区划编码
     */
    private String region = null;

    /**
     * Getters return the stored values unchanged, including null for fields that were never set.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDbtype() {
        return dbtype;
    }

    public void setDbtype(String dbtype) {
        this.dbtype = dbtype;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getDbname() {
        return dbname;
    }

    public void setDbname(String dbname) {
        this.dbname = dbname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getAcctyear() {
        return acctyear;
    }

    public void setAcctyear(int acctyear) {
        this.acctyear = acctyear;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
