/*
 * Builds one CSV line from quoted fields, each followed by a comma, so the finished row ends with
 * a trailing comma.
 */
package com.selnoren.scanner.export;

class CsvRow {
    final CsvExporter batch;
    private StringBuffer row;

    CsvRow(CsvExporter batch) {
        this.batch = batch;
        row = new StringBuffer();
    }

    /**
     * Null counts as empty. Example: a"b becomes "<tab>a""b", with the tab inside the quotes and
     * the inner quote doubled.
     */
    public CsvRow appendField(String s) {
        if (s == null) {
            s = "";
        }
        //增加\t
        s = "\t" + s;

        //扩充符
        s = s.replace("\"", "\"\"");
        //开头和结尾加上符号
        s = "\"" + s + "\"";
        //后面加个“,”
        s = s + ",";

        row = row.append(s);

        return this;
    }

    public CsvRow appendFields(String[] fields) {
        for (String s : fields) {
            appendField(s);
        }
        return this;
    }

    @Override
    public String toString() {
        return row.toString();
    }
}
