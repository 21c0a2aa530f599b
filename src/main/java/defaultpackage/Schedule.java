/*
 * Holds a schedule's settings: a URL, a title, an "HH:mm:ss" time of day, named multi-valued
 * settings, and include, exclude and entry lists, plus items and a callback. The add methods
 * append to lists the object owns, and the getters return those same live lists.
 */
package defaultpackage;

import android.net.Uri;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

public class Schedule {
    private String url;
    private Map<String, Vector<String>> valuesByKey = new HashMap<>();
    private String title;
    private Vector<String> includes = new Vector<>();
    private Vector<String> excludes = new Vector<>();
    private List<Item> items;
    private Vector<String> entries = new Vector<>();
    private String timeOfDay;
    private Callback callback;

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public Uri getUri() {
        // Parsed again on every call from the current url, so setUrl must come first.
        return Uri.parse(this.url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTimeOfDay(String timeOfDay) {
        this.timeOfDay = timeOfDay;
    }

    public String getTimeOfDay() {
        return this.timeOfDay;
    }

    // Parses the "HH:mm:ss" time of day as seconds since midnight UTC.
    public long getTimeOfDaySeconds() {
        // For example, "12:30:00" becomes "1970-01-01 12:30:00" UTC, which is 45000000 ms,
        // returned as 45000.
        return new Task<Long>() {
            @Override
            public Long call() throws Exception {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The epoch-day prefix and UTC zone make the parsed milliseconds equal the time
                // since midnight; a local zone would shift the result by its offset.
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                return simpleDateFormat.parse("1970-01-01 " + getTimeOfDay()).getTime() / 1000;
            }
        }.execute();
    }
    
    /**
     * Trims the value and appends it to that name's list, creating the list on first use;
     * duplicates are kept, so adding "a" with " x " and then "y" gives [x, y].
     */
    public void addValue(String name,String value){
        if(valuesByKey.containsKey(name)){
            valuesByKey.get(name).add(value.trim());
        }else{
            Vector<String> valueList = new Vector<>();
            valueList.add(value.trim());
            valuesByKey.put(name,valueList);
        }
    }
    public Vector<String> getValues(String name){
        // Returns the live list, or null for a name never added.
        return valuesByKey.get(name);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void addIncludes(List<String> includesA){
        // Appends without removing duplicates; the same holds for excludes and entries.
        includes.addAll(includesA);
    }
    public Vector<String> getIncludes(){
        return this.includes;
    }
    public Vector<String> getExcludes() {
        return excludes;
    }
    public void addExcludes(List<String> excludesA) {
        this.excludes.addAll(excludesA);
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public Vector<String> getEntries() {
        return entries;
    }

    public void addEntries(List<String> entries) {
        // Copies the elements into the schedule's own list; the argument list itself is not kept.
        this.entries.addAll(entries);
    }
}
