package app.model;

import java.util.Map;

/**
 * One document of the weeks collection: the week number, its texts, the baby's size image and the
 * article link per category key (b, m, h, d, u).
 */
public class WeekContent {
    private long wk;
    private String tr;
    private String wt;
    private String ln;
    private String fi;
    private String st;
    private Map<String, String> arts;

    public long getWk() {
        return wk;
    }

    public void setWk(long wk) {
        this.wk = wk;
    }

    public String getTr() {
        return tr;
    }

    public void setTr(String tr) {
        this.tr = tr;
    }

    public String getWt() {
        return wt;
    }

    public void setWt(String wt) {
        this.wt = wt;
    }

    public String getLn() {
        return ln;
    }

    public void setLn(String ln) {
        this.ln = ln;
    }

    public String getFi() {
        return fi;
    }

    public void setFi(String fi) {
        this.fi = fi;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public Map<String, String> getArts() {
        return arts;
    }

    public void setArts(Map<String, String> arts) {
        this.arts = arts;
    }
}
