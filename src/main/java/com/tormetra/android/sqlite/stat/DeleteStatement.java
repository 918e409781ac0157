package com.tormetra.android.sqlite.stat;

/**
 * Deletes the rows of a row class's table that match a where clause with ? parameters.
 */
public class DeleteStatement {

    private final Class<?> type;
    private final String where;
    private final String[] args;

    public DeleteStatement(Class<?> type, String where, String[] args) {
        this.type = type;
        this.where = where;
        this.args = args;
    }

    public Class<?> getType() {
        return type;
    }

    public String getWhere() {
        return where;
    }

    public String[] getArgs() {
        return args;
    }
}
