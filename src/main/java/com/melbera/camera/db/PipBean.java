/*
 * Describes one Pip entry as a Serializable bean with getters and setters and no logic of its own.
 * The class declares public constants for the int fields type, status and unLock, but no
 * constructor or setter checks values against them. The two value constructors differ only in
 * whether id is set, and the empty one leaves every field at its Java default.
 */
package com.melbera.camera.db;

import java.io.Serializable;

public class PipBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Null unless set by the id-taking constructor or by setId.
	 */
	private Long id;
	private String name;
	/**
	 * field name is type : 1 build-in ; 2 more ; 3 download
	 */
	private int type;
	/**
	 * field name is unLock : 0 locked ; 1 unlocked
	 */
	private int unLock;
	
	private int color;
	
	/**
	 * The class declares STATUS_USE (1) and STATUS_UNUSE (2) for this field; a default-constructed
	 * bean holds 0, which is neither.
	 */
	private int status;
	private int localIndex;
	private String imageUrl;
	private String packageName;
	private String idInStore;
	private String downloadUrl;
	private String size;
	private String category;
	private String typeInStore;
	private String apkUri;
	
	
	/**
	 * Values for type; a default-constructed bean has type 0, which matches none of them.
	 */
	public static final int TYPE_BUILDIN = 1;
	public static final int TYPE_MORE =2;
	public static final int TYPE_DOWNLOAD = 3;
	
	public static final int STATUS_USE = 1;
	public static final int STATUS_UNUSE=2;
	
	/**
	 * Values for unLock; because LOCK is 0, a default-constructed bean reads as locked.
	 */
	public static final int LOCK = 0;
	public static final int UNLOCK = 1;
	
	/**
	 * Sets every field except id, which stays null; values are stored without range checks.
	 */
	public PipBean(String name, int type, int unLock, int color, int status,
			int localIndex, String imageUrl, String packageName,
			String idInStore, String downloadUrl, String size, String category,
			String typeInStore, String apkUri) {
		super();
		this.name = name;
		this.type = type;
		this.unLock = unLock;
		this.color = color;
		this.status = status;
		this.localIndex = localIndex;
		this.imageUrl = imageUrl;
		this.packageName = packageName;
		this.idInStore = idInStore;
		this.downloadUrl = downloadUrl;
		this.size = size;
		this.category = category;
		this.typeInStore = typeInStore;
		this.apkUri = apkUri;
	}
	/**
	 * Same as the constructor above, but also sets id.
	 */
	public PipBean(Long id, String name, int type, int unLock, int color,
			int status, int localIndex, String imageUrl, String packageName,
			String idInStore, String downloadUrl, String size, String category,
			String typeInStore, String apkUri) {
		super();
		this.id = id;
		this.name = name;
		this.type = type;
		this.unLock = unLock;
		this.color = color;
		this.status = status;
		this.localIndex = localIndex;
		this.imageUrl = imageUrl;
		this.packageName = packageName;
		this.idInStore = idInStore;
		this.downloadUrl = downloadUrl;
		this.size = size;
		this.category = category;
		this.typeInStore = typeInStore;
		this.apkUri = apkUri;
	}
	
	/**
	 * Leaves all fields at Java defaults: numbers 0, and strings and id null.
	 */
	public PipBean() {
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getUnLock() {
		return unLock;
	}
	public void setUnLock(int unLock) {
		this.unLock = unLock;
	}
	public int getColor() {
		return color;
	}
	public void setColor(int color) {
		this.color = color;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getLocalIndex() {
		return localIndex;
	}
	public void setLocalIndex(int localIndex) {
		this.localIndex = localIndex;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getIdInStore() {
		return idInStore;
	}
	public void setIdInStore(String idInStore) {
		this.idInStore = idInStore;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getTypeInStore() {
		return typeInStore;
	}
	public void setTypeInStore(String typeInStore) {
		this.typeInStore = typeInStore;
	}
	public String getApkUri() {
		return apkUri;
	}
	public void setApkUri(String apkUri) {
		this.apkUri = apkUri;
	}
	
}
