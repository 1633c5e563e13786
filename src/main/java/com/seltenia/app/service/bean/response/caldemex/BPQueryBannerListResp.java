package com.seltenia.app.service.bean.response.caldemex;

import java.io.Serializable;
import java.util.List;

/**
 * Data of /seltenia/home/queryBannerList: the home-screen banners in display order.
 */
public class BPQueryBannerListResp implements Serializable {

    private List<Banner> bannerList;

    public List<Banner> getBannerList() {
        return bannerList;
    }

    /**
     * One banner: the image shown and the page a tap opens.
     */
    public static class Banner implements Serializable {
        private String bannerUrl; //图片地址
        private String jumpUrl; //点击跳转地址

        public String getBannerUrl() {
            return bannerUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }
    }
}
