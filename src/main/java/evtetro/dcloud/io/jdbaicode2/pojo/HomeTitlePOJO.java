/*
 * Holds a home group's display name and icon.
 */
package evtetro.dcloud.io.jdbaicode2.pojo;

/**
 * 首页记账分组的名称和图标
 */
public class HomeTitlePOJO {
    private String main_name;
    /**
     * A drawable resource id, passed straight to ImageView.setImageResource.
     */
    private int main_icon;

    public String getMain_name() {
        return main_name;
    }

    public void setMain_name(String main_name) {
        this.main_name = main_name;
    }

    public int getMain_icon() {
        return main_icon;
    }

    public void setMain_icon(int main_icon) {
        this.main_icon = main_icon;
    }
}
