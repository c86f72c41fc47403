/*
 * Pairs a label and app name with two parallel lists, values and counts, which addEntry grows
 * together so that index i in one matches index i in the other.
 */
package app.backup.model2;

import java.util.ArrayList;
import java.util.List;

public class LabeledList {
    public String label;

    public List<String> values;
    public List<Integer> counts;
    public String appName;
    public int kind;

    public boolean isNotWechatRecord(){
        return !"wechat_record".equals(appName);
    }
    public LabeledList(String tmpappName, String tmplabel) {
        appName=tmpappName;
        label=tmplabel;
        values = new ArrayList<>();
        counts = new ArrayList<>();
    }
    /**
     * Leaves values and counts null, so on such an instance addEntry does nothing, getCount
     * returns 0, getValue returns an empty string and getCountAt returns -1.
     */
    public LabeledList(String tmpappName, String tmplabel,int tmpKind) {
        appName=tmpappName;
        label=tmplabel;
        kind=tmpKind;
    }

    public void addEntry(String value,int count) {
        if ((values != null) && (counts != null)) {
            values.add(value);
            counts.add(Integer.valueOf(count));
        }
    }

    public int getCount()
    {
        if (values != null) {
            return values.size();
        }
        return 0;
    }

    public String getLabel()
    {
        return this.label;
    }

    public String getValue(int index)
    {
        if ((values != null) && (index >= 0) && (index < values.size())) {
            return values.get(index);
        }
        return "";
    }

    public int getCountAt(int index) {
        if ((counts != null) && (index >= 0) && (index < counts.size())) {
            return counts.get(index).intValue();
        }
        return -1;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller also change what getValue
     * and getCount see; it is null after the three-argument constructor.
     */
    public List<String> getValues()
    {
        return values;
    }

    public int getKind()
    {
        return this.kind;
    }
}
