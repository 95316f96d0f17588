// Stand-in for the VerticalTabLayout library (not served on Maven Central): what a tab shows.
package q.rorbin.verticaltablayout.widget;

public interface ITabView {

    class TabTitle {
        private final String mContent;
        private final int mTextSize;

        private TabTitle(String content, int textSize) {
            mContent = content;
            mTextSize = textSize;
        }

        public String getContent() {
            return mContent;
        }

        /** In sp. */
        public int getTextSize() {
            return mTextSize;
        }

        public static class Builder {
            private String mContent = "";
            private int mTextSize = 16;

            public Builder setContent(String content) {
                mContent = content;
                return this;
            }

            public Builder setTextSize(int textSize) {
                mTextSize = textSize;
                return this;
            }

            public TabTitle build() {
                return new TabTitle(mContent, mTextSize);
            }
        }
    }

    /** Tabs here show no icon; the type exists for TabAdapter.getIcon. */
    class TabIcon {
    }

    /** Tabs here show no badge; the type exists for TabAdapter.getBadge. */
    class TabBadge {
    }
}
