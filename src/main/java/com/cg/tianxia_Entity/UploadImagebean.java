/*
 * Upload response whose data wraps an image entry named bena, which holds the stored image path.
 */
package com.cg.tianxia_Entity;

/**
 * 上传图片返回实体 {status, msg, data:{bena:{oss_path}}}
 */
public class UploadImagebean extends BaseEntity<UploadImagebean.ImageData> {

	public static class ImageData {
		private Image bena;

		public Image getBena() {
			return bena;
		}
	}

	public static class Image {
		private String oss_path;//图片地址

		public String getOss_path() {
			return oss_path;
		}
	}

}
