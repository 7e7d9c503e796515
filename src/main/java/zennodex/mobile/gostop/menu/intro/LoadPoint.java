/*
 * Pairs a title string with an integer count, both public and mutable.
 */
package zennodex.mobile.gostop.menu.intro;

public class LoadPoint {
    public int count;
    public String title;

    public LoadPoint(String title , int count)
    {
        this.title = title;
        this.count = count;
    }
}
