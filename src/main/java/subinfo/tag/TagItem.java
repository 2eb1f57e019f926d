/*
 * A mutable pair of a tag's display name and whether it is selected. The tag presenter flips this
 * flag when the row is toggled.
 */
package subinfo.tag;

public class TagItem{
    private String tagName;
    private boolean selected;

    public TagItem(String tagName, boolean b) {
        this.tagName = tagName;
        this.selected = b;
    }


    public String getTagName() {
        return tagName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
