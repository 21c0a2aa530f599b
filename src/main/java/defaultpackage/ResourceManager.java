/*
 * Keeps the camera app's resource records (filter categories and filters, background categories
 * and backgrounds, extras, magazines and camera preview sizes) in database tables reached through
 * DbManager's DAO session, and keeps a few preferences in CameraSettings. initData runs the
 * seeding steps, which insert default rows only while the CameraSettings init flag is unset and
 * the target table is empty, then sets that flag, drops cached camera sizes when the device
 * fingerprint changed, and marks the manager ready. Filter categories are also cached in memory;
 * callers get copies, and the add, insert, save and remove methods update cache and table
 * together. Save methods record a package name in usedPackages and remove methods drop it, while
 * collectUsedPackages re-marks every name still referenced by stored rows.
 */
package defaultpackage;

import android.opengl.GLES20;
import android.os.Build;
import android.text.TextUtils;

import com.ox.component.log.DLog;
import com.ox.gpuimage.GPUImage;
import com.melbera.camera.R;
import com.melbera.camera.db.BackgroundBean;
import com.melbera.camera.db.BackgroundBeanDao;
import com.melbera.camera.db.BackgroundCategoryBean;
import com.melbera.camera.db.BackgroundCategoryBeanDao;
import com.melbera.camera.db.CameraSizeBeanDao;
import com.melbera.camera.db.ExtraBean;
import com.melbera.camera.db.ExtraBeanDao;
import com.melbera.camera.db.FilterBean;
import com.melbera.camera.db.FilterBeanDao;
import com.melbera.camera.db.FilterCategoryBean;
import com.melbera.camera.db.FilterCategoryBeanDao;
import com.melbera.camera.db.MagazineBean;
import com.melbera.camera.db.MagazineBeanDao;

import java.io.File;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 资源管理类,用于管理程序使用的各种资源
 */
public class ResourceManager {
	
	/**
	 * Private so that the only instance is the one built by getInstance.
	 */
	private ResourceManager() {
		 
	}
	
	public final static String TAG = ResourceManager.class.getSimpleName();
	
	/**
	 * Resolved once, when the class is first loaded, so AppContext must already hold an instance
	 * by then; the trailing separator lets hasNormalResFile and getNormalResPath simply append a
	 * file name.
	 */
	public final static String normalResDir = FileUtils2.getDirectory(AppContext.getInstance(), ".normal_res", true) +File.separator;
	
	private static ResourceManager instance = null;
	
	/**
	 * In-memory copy of the filter category rows, in table order (localIndex ascending, then id
	 * descending). It stays null until getFilterCategories loads it or initFilterCategories seeds
	 * it, and only this class changes the list itself because callers receive clones.
	 */
	private List<FilterCategoryBean> filterCategories;
	
	/**
	 * Set to true only at the end of initData, through setReady.
	 */
	public boolean ready = false;

	public static ResourceManager getInstance() {
		// The first check skips the lock once the instance exists; the second stops two threads
		// that both saw null from each building an instance.
		if (instance == null) {
			synchronized (ResourceManager.class) {
				if (instance == null) {
					instance = new ResourceManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 初始化资源
	 */
	public void initData() {
		// 初始化分类数据
		initFilterCategories();
		// 初始化默认滤镜数据
		initDefaultFilters();
		// 初始化摄影配件数据
		initDefaultExtras();
		// 校验启动标记
		verifyStartupFlag();
		// 初始化默认背景数据
		initDefaultBackgrounds();
		
		// The flag is set only after every seeding step above has run, and those steps check it
		// first, so default rows are inserted during the first full initData and skipped on every
		// later launch.
		CameraSettings.setInitDbDataSuccess(true);
		
		// Runs before the sizes are loaded, so rows recorded on a different device build are
		// deleted before anything is read back.
		checkDeviceFingerprint();
		
		// Loads the CameraSizeBean rows whose primary keys match the ids held in cameraSizeIds and
		// replaces cameraSizes with them; ids with no stored row are skipped.
		cameraSizes = loadCameraSizesByIds(cameraSizeIds);
		
		// initFilterCategories leaves the cache null when the flag is unset but the table already
		// has rows; this loads the cache in that case.
		ensureFilterCategories();
		
		setReady(true);
		
		
	}
	
	/**
	 * 收集已用packageName.
	 */
	public void collectUsedPackages(){
		// Only adds marks, never clears them, so it rebuilds usedPackages from whatever the four
		// stores now reference. Filters come from getFiltersByCategory, which returns status 1
		// rows only, so filters with any other status are not marked here.
		List<FilterCategoryBean> filterCategories = getFilterCategories();
		if(filterCategories != null){
			for(FilterCategoryBean filterCategoryBean : filterCategories){
				List<FilterBean> filters = getFiltersByCategory(filterCategoryBean.getCategoryId());
				if(filters != null){
					for(FilterBean filterBean : filters){
						markPackageUsed(filterBean.getPackageName());
					}
				}
			}
		}
		
		// Only extras whose version is at most the current app version are returned, so newer
		// extras are not marked.
		ArrayList<ExtraBean> allExtras = getExtrasByType();
		if(allExtras != null){
			for(ExtraBean extra : allExtras){
				markPackageUsed(extra.getPkgName());
			}
		}
		
		
		// Passing false applies no supportVideo filter, so every magazine row is included.
		ArrayList<MagazineBean> magazines = getVisibleMagazines(false);
		if(magazines != null){
			for(MagazineBean magazineBean : magazines){
				markPackageUsed(magazineBean.getPackageName());
			}
		}
		
		// Backgrounds are keyed by their name, the same value saveBackground marks and
		// removeBackgroundCategory unmarks.
		ArrayList<BackgroundBean> backgrounds = getAllBackgrounds();
		if(backgrounds != null){
			for(BackgroundBean background : backgrounds){
				markPackageUsed(background.getName());
			}
		}
		
	}
	
	public void setReady(boolean ready) {
		this.ready = ready;
	}
	
	private void ensureFilterCategories() {
		// getFilterCategories is called for its side effect of filling the cache; the copy it
		// returns is discarded.
		if(filterCategories == null) {
			getFilterCategories();
		}
	}
	
	/**
	 * 查询分类对应的滤镜
	 * @param categoryId
	 */
	public List<FilterBean> getFiltersByCategory(String categoryId){
		 // Keeps only rows with status 1 and applies no ordering. The cast relies on the query
		 // returning an ArrayList.
		 ArrayList<FilterBean> filtersByCategory = (ArrayList<FilterBean>) DbManager.getInstance().getDaoSession().getFilterBeanDao().queryBuilder()
				 .where(FilterBeanDao.Properties.categoryId.eq(categoryId),FilterBeanDao.Properties.status.eq(1)).build().list();
		 return filtersByCategory;
	}
	
	public List<BackgroundBean> getBackgroundsByCategoryId(Long categoryId) {
		// The argument is a background category row id, the value stored in each background's
		// categoryId.
		return DbManager.getInstance().getDaoSession().getBackgroundBeanDao().queryBuilder().where(BackgroundBeanDao.Properties.categoryId.eq(categoryId)).build().list();
	}
	
	/**
	 * 判断分类是否已经保存
	 * @param categoryId 分类id
	 * @return 已存在返回true,否则返回false
	 */
	public boolean hasFilterCategory(String categoryId) {
		FilterCategoryBeanDao filterCategoryDao= DbManager.getInstance().getDaoSession().getFilterCategoryBeanDao();
		// True when at least one row has this categoryId; the add and insert methods use it to
		// skip duplicates.
		List<FilterCategoryBean> queryResult = filterCategoryDao.queryBuilder().where(FilterCategoryBeanDao.Properties.categoryId.eq(categoryId)).build().list();
		return queryResult != null && !queryResult.isEmpty();
	}
	
	/**
	 * 添加滤镜分类
	 * @param filterCategoryBean
	 */
	public void addFilterCategory(FilterCategoryBean filterCategoryBean) {
		FilterCategoryBeanDao filterCategoryDao = DbManager.getInstance().getDaoSession().getFilterCategoryBeanDao();
		// A category already in the table is ignored. A new one takes localIndex 0 and the front
		// of the cache, but other rows keep their indices, so after a reload ties on localIndex
		// are ordered by id descending.
		if(!hasFilterCategory(filterCategoryBean.getCategoryId())) {
			filterCategoryBean.setLocalIndex(0);
			filterCategoryDao.insert(filterCategoryBean);
			filterCategories.add(0, filterCategoryBean);
		}
	}
	
	/**
	 * 保存背景分类布局
	 * @param backgroundCategoryBean
	 */
	public void saveBackgroundCategory(BackgroundCategoryBean backgroundCategoryBean) {
		if(backgroundCategoryBean != null) {
			// A null bean is ignored; the insert has no duplicate check.
			BackgroundCategoryBeanDao backgroundCategoryDao = DbManager.getInstance().getDaoSession().getBackgroundCategoryBeanDao();
			backgroundCategoryDao.insert(backgroundCategoryBean);
		}
	}
	
	/**
	 * 保存背景布局
	 * @param backgroundBean
	 */
	public void saveBackground(BackgroundBean backgroundBean) {
		if(backgroundBean != null) {
			// The background's name is the key recorded in usedPackages.
			markPackageUsed(backgroundBean.getName());
			BackgroundBeanDao backgroundDao = DbManager.getInstance().getDaoSession().getBackgroundBeanDao();
			backgroundDao.insert(backgroundBean);
		}
	}
	
	/**
	 * Places a new category at a given position in both the table and the cache; a categoryId
	 * already stored is ignored. The cache list must hold at least position entries, because the
	 * list insert below uses that index.
	 */
	public void insertFilterCategory(FilterCategoryBean filterCategoryBean,int position) {
		FilterCategoryBeanDao filterCategoryDao = DbManager.getInstance().getDaoSession().getFilterCategoryBeanDao();
		
        if(!hasFilterCategory(filterCategoryBean.getCategoryId()))
        {
	        // Inside the current row count the existing rows make room. Example: five rows with
	        // indices 0 to 4 and position 2; rows 2, 3 and 4 become 3, 4 and 5 and the new
	        // category takes 2. With position 7 the else branch sets it to 0 and nothing shifts.
	        if(position < (int)filterCategoryDao.count()) {
	        	List<FilterCategoryBean> results = filterCategoryDao.loadAll();
	        	for(FilterCategoryBean cb : results) {
	        		if(cb.getLocalIndex() >= position) {
	        			cb.setLocalIndex(cb.getLocalIndex() + 1);
	        		}
	        	}
	        	// Writes every loaded row back in one transaction, including rows whose index did
	        	// not change.
	        	filterCategoryDao.updateInTx(results);
	        	
	        	// The same shift is applied to the cached entries so the cached localIndex values
	        	// match the stored ones.
	        	for(FilterCategoryBean cb : filterCategories) {
	        		if(cb.getLocalIndex() >= position) {
	        			cb.setLocalIndex(cb.getLocalIndex() + 1);
	        		}
	        	}
	        	
	        } else {
	        	position = 0;
	        }
	        
	       
	        // The index is set before the insert so the stored row carries its final position.
	        filterCategoryBean.setLocalIndex(position);
	        filterCategories.add(position,filterCategoryBean);
	        filterCategoryDao.insert(filterCategoryBean);
        }
	}
	
	/**
	 * 设置最新分类布局
	 * @param filterCategories
	 */
	public void saveFilterCategories(ArrayList<FilterCategoryBean> filterCategories) {
		// Replaces the contents of the cached list with the given order and writes each given row
		// back in one transaction; stored rows not in the list keep their old values. Any
		// exception is printed and swallowed, so a failure after the cache was refilled leaves the
		// table unchanged.
		try {
			FilterCategoryBeanDao filterCategoryDao = DbManager.getInstance().getDaoSession().getFilterCategoryBeanDao();
			
			// The cache keeps its own list object, so clones handed out earlier are unaffected.
			this.filterCategories.clear();
			this.filterCategories.addAll(filterCategories);
			
			filterCategoryDao.updateInTx(filterCategories);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds both background tables from the given categories, giving every row a fresh id. An
	 * exception is printed and stops the rebuild where it is, and rows already deleted stay
	 * deleted.
	 */
	public void replaceBackgroundCategories(ArrayList<BackgroundCategoryBean> categories){
		try{
			BackgroundCategoryBeanDao backgroundCategoryDao = DbManager.getInstance().getDaoSession().getBackgroundCategoryBeanDao();
			BackgroundBeanDao backgroundDao = DbManager.getInstance().getDaoSession().getBackgroundBeanDao();
			
			// Backgrounds are gathered before the tables are cleared so the loop below still has
			// them after deleteAll.
			ArrayList<BackgroundBean> backgrounds = new ArrayList<>();
			for(int i = 0; i < categories.size(); i++){
				// collect backgrounds of all categories
				backgrounds.addAll(categories.get(i).getBackgroundBeanList());
			}
			
			backgroundDao.deleteAll();
			backgroundCategoryDao.deleteAll();
			
			for(int i = 0; i < categories.size(); i++){
				BackgroundCategoryBean category = categories.get(i);
				// The old ids are kept only to match children and the selection; clearing them
				// lets the insert assign a new id.
				Long tmpId = category.getId();
				Long tmpSeletedId = category.getSelectedId();
				category.setId(null);
				category.setSelectedId(null);
				backgroundCategoryDao.insert(category);
				
				// 重新保存后的id会更新,因此需要使用insert方法完成保存后进行更新
				category.update();
				for(BackgroundBean background : backgrounds){
					// Children are matched by the old category id. Example: a category with old id
					// 5 and selected id 12 is reinserted with, say, id 1; each background whose
					// categoryId was 5 is reinserted with categoryId 1, and the one whose old id
					// was 12 becomes the selection through its new id.
					if(background.getCategoryId().equals(tmpId)){
						Long oldBackgroundId = background.getId();
						background.setId(null);
						background.setCategoryId(category.getId());
						backgroundDao.insert(background);
						// Follows each insert with an update, the same insert-then-update order
						// the comment above gives for categories.
						backgroundDao.update(background);
						
						// Only the background that was selected before is re-selected; other
						// categories keep a null selection until getBackgroundCategories picks
						// their first background.
						if(tmpSeletedId != null && tmpSeletedId.equals(oldBackgroundId)){
							category.setSelectedId(background.getId());
							category.update();
						}
					}
				}
				
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 删除指定的滤镜分类,同时删除与之关联的滤镜
	 * @param categoryId
	 */
	public void removeFilterCategory(String categoryId) {
		FilterCategoryBeanDao filterCategoryDao= DbManager.getInstance().getDaoSession().getFilterCategoryBeanDao();
		List<FilterCategoryBean> result = filterCategoryDao.queryBuilder().where(FilterCategoryBeanDao.Properties.categoryId.eq(categoryId)).build().list();
		if(result != null && !result.isEmpty()) {
			// Deletes every stored row with this categoryId, if there is more than one.
			filterCategoryDao.deleteInTx(result);
		}
		
		// Removes only the first cached match; the break ends the loop straight after the removal,
		// because a for-each over an ArrayList that keeps iterating after a remove throws
		// ConcurrentModificationException.
		for(FilterCategoryBean bean : filterCategories) {
			if(TextUtils.equals(bean.getCategoryId(), categoryId)) {
				filterCategories.remove(bean);
				break;
			}
		}
		
		// Also deletes the category's filters and clears their package marks.
		removeFiltersByCategory(categoryId);
		
	}
	
	public String getFilterCategoryId(String pkgName) {
		FilterCategoryBeanDao filterCategoryDao= DbManager.getInstance().getDaoSession().getFilterCategoryBeanDao();
		// Looks the category up by its pkgName column; the first match wins and an empty string
		// means no match.
		List<FilterCategoryBean> result = filterCategoryDao.queryBuilder().where(FilterCategoryBeanDao.Properties.pkgName.eq(pkgName)).build().list();
		if(result != null && !result.isEmpty()) {
			return result.get(0).getCategoryId();
		}
		return "";
	}
	
	/**
	 * 查找指定分类
	 * @param categoryId
	 */
	public FilterCategoryBean findFilterCategory(String categoryId) {
		// Searches the cache only and returns the cached object itself, so changes to it show in
		// later getFilterCategories copies.
		for(FilterCategoryBean bean : filterCategories) {
			if(TextUtils.equals(bean.getCategoryId(), categoryId)) {
				return bean;
			}
		}
		return null;
	}
	
	/**
	 * 查找指定的背景布局分类
	 * @param categoryName 
	 */
	public BackgroundCategoryBean findBackgroundCategoryByName(String categoryName) {
		BackgroundCategoryBeanDao backgroundCategoryDao = DbManager.getInstance().getDaoSession().getBackgroundCategoryBeanDao();
		// The first row with this exact name, or null when there is none.
		List<BackgroundCategoryBean> result = backgroundCategoryDao.queryBuilder().where(BackgroundCategoryBeanDao.Properties.name.eq(categoryName)).build().list();
		if(result != null && !result.isEmpty()) {
			return result.get(0);
		}
		return null;
	}
	
	/**
	 * 查找指定的背景布局分类
	 * @param categoryId 
	 */
	public BackgroundCategoryBean findBackgroundCategoryByCategoryId(String categoryId) {
		BackgroundCategoryBeanDao backgroundCategoryDao = DbManager.getInstance().getDaoSession().getBackgroundCategoryBeanDao();
		// Matches the pkgName column against the argument; the first match wins and null means
		// none.
		List<BackgroundCategoryBean> result = backgroundCategoryDao.queryBuilder().where(BackgroundCategoryBeanDao.Properties.pkgName.eq(categoryId)).build().list();
		if(result != null && !result.isEmpty()) {
			return result.get(0);
		}
		return null;
	}
	
	/**
	 * 查找指定的所有滤镜
	 * @param categoryId
	 */
	public List<FilterBean> findFiltersByCategory(String categoryId) {
		FilterBeanDao filterBeanDao = DbManager.getInstance().getDaoSession().getFilterBeanDao();
		// Includes every status, unlike getFiltersByCategory, and returns null instead of an empty
		// list.
		List<FilterBean> result = filterBeanDao.queryBuilder().where(FilterBeanDao.Properties.categoryId.eq(categoryId)).build().list();
		if(result == null || result.isEmpty()) {
			return null;
		}
		return result;
	}
	
	public void removeBackgroundCategory(Long categoryId) {
		BackgroundCategoryBeanDao backgroundCategoryDao= DbManager.getInstance().getDaoSession().getBackgroundCategoryBeanDao();
		// Looks the category up by row id; when nothing matches, nothing is deleted.
		List<BackgroundCategoryBean> result = backgroundCategoryDao.queryBuilder().where(BackgroundCategoryBeanDao.Properties.id.eq(categoryId)).build().list();
		
		if(result.size() > 0){
			BackgroundCategoryBean category = result.get(0);
			List<BackgroundBean> backgrounds = category.getBackgroundBeanList();
			if(backgrounds != null && backgrounds.size() > 0){
				BackgroundBeanDao backgroundDao = DbManager.getInstance().getDaoSession().getBackgroundBeanDao();
				for(BackgroundBean background : backgrounds){

					// Each background's name mark is cleared before its row is deleted; the
					// category row is deleted last.
					unmarkPackageUsed(background.getName());

					backgroundDao.delete(background);
				}
			}
			backgroundCategoryDao.delete(category);
		}
	}
	
	/**
	 * 是否包含指定的滤镜包名
	 * @param pkgName
	 */
	public boolean hasFilterPackage(String pkgName) {
		FilterBeanDao filterDbDao =DbManager.getInstance().getDaoSession().getFilterBeanDao();
		// Used as the duplicate guard in saveFilters and addFilter.
		List<FilterBean> result = filterDbDao.queryBuilder().where(FilterBeanDao.Properties.packageName.eq(pkgName)).build().list();
		return result != null && !result.isEmpty();
	}
	
	/**
	 * 背景名是否被使用
	 * @param name
	 */
	public boolean isBackgroundNameUsed(String name) {
		BackgroundCategoryBeanDao backgroundCategoryDao= DbManager.getInstance().getDaoSession().getBackgroundCategoryBeanDao();
		List<BackgroundCategoryBean> result1 = backgroundCategoryDao.queryBuilder().where(BackgroundCategoryBeanDao.Properties.name.eq(name)).build().list();
		boolean flag1 = result1 != null && !result1.isEmpty();
		// Category names are checked first and a match returns at once; background names are
		// queried only when no category has the name.
		if(flag1) return flag1;
		BackgroundBeanDao backgroundDao= DbManager.getInstance().getDaoSession().getBackgroundBeanDao();
		List<BackgroundBean> result2 = backgroundDao.queryBuilder().where(BackgroundBeanDao.Properties.name.eq(name)).build().list();
		boolean flag2 = result2 != null && !result2.isEmpty();
		return flag1|flag2;
	}
	
	/**
	 * 保存滤镜列表
	 * @param filters
	 */
	
	public void saveFilters(ArrayList<FilterBean> filters) {
		// Changes the caller's list: entries whose package is already stored are removed before
		// inserting. New filters continue the index sequence from the current row count; with 10
		// stored rows and 3 new filters they get localIndex 10, 11 and 12.
		if(filters != null && filters.size() > 0) {
			FilterBeanDao filterDbDao =DbManager.getInstance().getDaoSession().getFilterBeanDao();
			// remove existing filters from filters
			Iterator<FilterBean> itr = filters.iterator();
			while(itr.hasNext()) {
				FilterBean fb = itr.next();
				// One query per entry; entries in the same list are not checked against each
				// other.
				if(hasFilterPackage(fb.getPackageName())) {
					itr.remove();
				}
			}
			
			int localIndex = (int)filterDbDao.count();
			if(filters != null && filters.size() > 0) {
				for(int i=0;i < filters.size(); i++){
					FilterBean fb = filters.get(i);
					markPackageUsed(fb.getPackageName());
					fb.setLocalIndex(localIndex + i);
				}
			}
			
			filterDbDao.insertOrReplaceInTx(filters);
		}
	}
	
	/**
	 * 添加指定滤镜
	 * @param filterBean
	 */
	public void addFilter(FilterBean filterBean) {
		FilterBeanDao filterDbDao =DbManager.getInstance().getDaoSession().getFilterBeanDao();
		if(!hasFilterPackage(filterBean.getPackageName()))
		{
			markPackageUsed(filterBean.getPackageName());
			// The row count before the insert becomes the new filter's index, so it sorts after
			// the filters already stored.
			filterBean.setLocalIndex((int)filterDbDao.count());
			filterDbDao.insert(filterBean);
		}
	}
	
	/**
	 * 删除特定分类的所有滤镜
	 * @param categoryId
	 */
	public void removeFiltersByCategory(String categoryId) {
		FilterBeanDao filterDbDao =DbManager.getInstance().getDaoSession().getFilterBeanDao();
		List<FilterBean> result = filterDbDao.queryBuilder().where(FilterBeanDao.Properties.categoryId.eq(categoryId)).build().list();
		if(result != null && !result.isEmpty()) {

			for (FilterBean bean : result) {
				// Package marks are cleared before the rows are deleted in one transaction.
				unmarkPackageUsed(bean.getPackageName());
			}

			filterDbDao.deleteInTx(result);
		}
	}
	
	/**
	 * 查询特定包名的滤镜
	 * @param pkgName
	 */
	public FilterBean findFilterByPackage(String pkgName) {
		FilterBeanDao filterDbDao =DbManager.getInstance().getDaoSession().getFilterBeanDao();
		// The first match wins; null means no filter has this package.
		List<FilterBean> result = filterDbDao.queryBuilder().where(FilterBeanDao.Properties.packageName.eq(pkgName)).build().list();
		if(result != null && !result.isEmpty()) {
			return result.get(0);
		}
		return null;
	}
	
	public ArrayList<FilterBean> getVisibleFilters() {
		FilterBeanDao filterDbDao =DbManager.getInstance().getDaoSession().getFilterBeanDao();
		// Returns visible (status 1) filters from every category, ordered by localIndex ascending.
		ArrayList<FilterBean> hostFilters = (ArrayList<FilterBean>) filterDbDao.queryBuilder().where(FilterBeanDao.Properties.status.eq(1))
							.orderAsc(FilterBeanDao.Properties.localIndex).build().list();
		return hostFilters;
	}
	
	public ArrayList<FilterBean> getAllFilters() {
		// Concatenates visible filters category by category, in cached category order, so filters
		// whose category is not cached are left out.
		List<FilterCategoryBean> filterCategoryBeans = getFilterCategories();
		ArrayList<FilterBean> allFilters = new ArrayList<>();
		for(FilterCategoryBean fcb : filterCategoryBeans) {
			allFilters.addAll(getFiltersByCategory(fcb.getCategoryId()));
		}
		return allFilters;
	}
	
	
	/**
	 * 获取所有背景
	 */
	public ArrayList<BackgroundBean> getAllBackgrounds() {
		// Goes through getBackgroundCategories, so its default-selection write also happens here.
		List<BackgroundCategoryBean> backgroundCategoryBeans = getBackgroundCategories();
		ArrayList<BackgroundBean> allBackgrounds = new ArrayList<>();
		for(BackgroundCategoryBean bcb : backgroundCategoryBeans) {
			allBackgrounds.addAll(bcb.getBackgroundBeanList());
		}
		return allBackgrounds;
	}
	
	/**
	 * 获取所有背景布局分类
	 */
	public List<BackgroundCategoryBean> getBackgroundCategories() {
		// Ordered by localIndex ascending, then id descending.
		List<BackgroundCategoryBean> bcbs = DbManager.getInstance().getDaoSession().getBackgroundCategoryBeanDao().queryBuilder()
				.orderAsc(BackgroundCategoryBeanDao.Properties.localIndex).orderDesc(BackgroundCategoryBeanDao.Properties.id).list();
		for(BackgroundCategoryBean bcb : bcbs) {
			List<BackgroundBean> bbs = bcb.getBackgroundBeanList();
			// 默认选中列表的第一个
			if(bbs != null && bbs.size() > 0 && bcb.getSelectedId() == null) {
				bcb.setSelectedId(bbs.get(0).getId());
				bcb.update();
			}
		}
		return bcbs;
	}
	
	/**
	 * 初始化默认滤镜数据
	 */
	private void initDefaultFilters() {
		// Seeds only before the first successful initData and only into an empty table. Each
		// package name in the resource array becomes one row whose localIndex is its array
		// position, with category, display name and icon looked up by package name in the
		// FilterHelper maps.
		if(!CameraSettings.getInitDbDataSuccess()) {
			FilterBeanDao filterDbDao = DbManager.getInstance().getDaoSession().getFilterBeanDao();
			if(filterDbDao.count() <= 0) {
				String[] filterPkgNames = AppContext.getInstance().getResources().getStringArray(R.array.filter_pkg_name);
				ArrayList<FilterBean> initFilters = new ArrayList<>(filterPkgNames.length);
				for(int i = 0; i < filterPkgNames.length; i++) {
					initFilters.add(new FilterBean(FilterHelper.categoryIds.get(filterPkgNames[i]), FilterHelper.packageDisplayNames.get(filterPkgNames[i]), 1, 1, 0, 1, i,
							FilterHelper.packageIcons.get(filterPkgNames[i]), filterPkgNames[i], "", "", ""));
				}
				filterDbDao.insertOrReplaceInTx(initFilters);
			}
		}
	}
	
	public void initDefaultBackgrounds() {
		BackgroundBeanDao backgroundDao = DbManager.getInstance().getDaoSession().getBackgroundBeanDao();
		BackgroundCategoryBeanDao backgroundCategoryDao = DbManager.getInstance().getDaoSession().getBackgroundCategoryBeanDao();
		// Unlike the other seeding steps this ignores the init flag; it runs on every initData but
		// returns as soon as either background table holds a row.
		if(backgroundDao.count() > 0 || backgroundCategoryDao.count() > 0) {
			return;
		}
		
		// 创建纯色背景分类,并添加默认纯色背景
		BackgroundCategoryBean backgroundCategoryBean = new BackgroundCategoryBean();
		backgroundCategoryBean.setType(3);
		backgroundCategoryBean.setColor(0xffffffff);
		backgroundCategoryBean.setName("Color");
		
		// The insert returns the new row id; the default colours are added only after the category
		// got a positive id.
		long id = backgroundCategoryDao.insert(backgroundCategoryBean);
		if(id > 0) {
			backgroundCategoryBean.update();
			int[] defaultColors = new int[]{-1, -2318412, -2004084, -7457462,
					-474163, 268388281, -10209732, -1136215,
					-4233370, -7977153, -5922735, -4275649,
					-9672147, -8271916, -13392200, -15972286,
					-5074994, -6787662, -8961395, -13157320,
					-12963290, -12369085, -16250872
			};
			boolean defaultSelected = false;
			for(int i=0;i < defaultColors.length;i++) {
				BackgroundBean bbean = new BackgroundBean();
				bbean.setColor(defaultColors[i]);
				bbean.setType(3);
				// Each colour row points at the category's new id, which exists only after the
				// insert above.
				bbean.setCategoryId(backgroundCategoryBean.getId());
				backgroundDao.insert(bbean);
				backgroundDao.update(bbean);
				
				// Only the first colour inserted becomes the category's selection.
				if(!defaultSelected) {
					defaultSelected = true;
					backgroundCategoryBean.setSelectedId(bbean.getId());
					backgroundCategoryBean.update();
				}
			}
		}
	}
	
	/**
	 * 查询滤镜分类
	 */
	public List<FilterCategoryBean> getFilterCategories(){
		List<FilterCategoryBean> result;
		if(filterCategories != null) {
			// Returns a shallow clone: callers can add or remove items without touching the cache,
			// but the category objects are shared.
			result = (List<FilterCategoryBean>) ((ArrayList<FilterCategoryBean>) filterCategories).clone();
		} else {
			FilterCategoryBeanDao filterCategoryBeanDao = DbManager.getInstance().getDaoSession().getFilterCategoryBeanDao();
			// The loaded list is cast to ArrayList for cloning, so it must be one.
			filterCategories = filterCategoryBeanDao.queryBuilder().orderAsc(FilterCategoryBeanDao.Properties.localIndex)
					.orderDesc(FilterCategoryBeanDao.Properties.id).list();
			
			result = (List<FilterCategoryBean>) ((ArrayList<FilterCategoryBean>)filterCategories).clone();
		}
		return result;
	}
	
	private void initFilterCategories() {
		// After the first successful init only the cache is loaded.
		if(CameraSettings.getInitDbDataSuccess()){
			getFilterCategories();
		} else{
			FilterCategoryBeanDao filterCategoryDao = DbManager.getInstance().getDaoSession().getFilterCategoryBeanDao();
			// Seeds only an empty table. Each id from the resource array becomes one row with
			// localIndex equal to its array position and the name from FilterHelper.categoryNames;
			// the seed list also becomes the cache. When the table already has rows the cache
			// stays null here.
			if(filterCategoryDao.count() <= 0) {
				String[] filterCategoryIds = AppContext.getInstance().getResources().getStringArray(R.array.filter_category_id);
				ArrayList<FilterCategoryBean> initfcbs = new ArrayList<>(filterCategoryIds.length);
				for(int i = 0 ;i < filterCategoryIds.length;i++){
					String name = FilterHelper.categoryNames.get(filterCategoryIds[i]);
					FilterCategoryBean filterCategoryBean = new FilterCategoryBean(null,filterCategoryIds[i],name, 1,"","","","",-1,"","","1","",true,i);
					initfcbs.add(filterCategoryBean);
				}
				
				filterCategories = initfcbs;
				filterCategoryDao.insertOrReplaceInTx(initfcbs);
			}
		}
	}
	
	
	/**
	 * 设置图片保存路径
	 * 
	 * @param dirPath
	 *            图片保存路径
	 */
	public void setSavePath(String dirPath) {
		CameraSettings.setPhotoSaveLocation(dirPath);
	}

	/**
	 * Returns the stored save path, or falls back to the Camera folder under
	 * ApkFileUtils.DEFAULT_DIR and stores that fallback. When external storage is enabled and the
	 * path is external, the storage must be mounted and the folder must exist; otherwise the
	 * folder must exist and be readable and writable.
	 */
	public String getSavePath() {
		String path = CameraSettings.getPhotoSaveLocation();
		if (FeatureToggles.isExternalStorageEnabled() && StorageUtils.isExternalPath(path)) {
			boolean mounted = StorageUtils.isMounted();
			File dir = new File(path);
			if(!mounted || !dir.exists()) {
				path = ApkFileUtils.DEFAULT_DIR + File.separator + "Camera";
				setSavePath(path);
			}
		} else {
			File dir = new File(path);
			if(!dir.exists() || !dir.canRead() || !dir.canWrite()) {
				path = ApkFileUtils.DEFAULT_DIR + File.separator + "Camera";
				setSavePath(path);
			}
		}
		return path;
	}
	
	public int getStoredTextureSize(){
		return CameraSettings.getMaxTextureSize();
	}	
	
	/**
	 * Queries the GL limit only while the stored value is 0, which needs a current GL context on
	 * the calling thread. Errors are swallowed, and only values of at least 2048 are stored: 4096
	 * is saved, while 1024 is not, so the query runs again on the next call.
	 */
	public void detectMaxTextureSize(){
		/**
		 * 检测最大texture size
		 */
		int maxTexture = getStoredTextureSize();
		if(maxTexture == 0){
			try{
				IntBuffer texture_size = IntBuffer.allocate(1);
				GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, texture_size);
				// get() reads at the buffer's current position, so it is set back to the one slot
				// GL wrote into.
				texture_size.position(0);
				maxTexture = texture_size.get();
				DLog.d("PreferenceConfig", "max texture size: " + maxTexture);
			}catch(Throwable e){
				
			}
			if(maxTexture >= 2048){
				CameraSettings.setMaxTextureSize(maxTexture);
			}
		}

	}
	
	/**
	 * Group ids whose sizes are held in memory, and below them the flat list of size rows from
	 * every group; the synchronized methods guard both with this object's lock.
	 */
	private List<Integer> cameraSizeIds = new ArrayList<Integer>();
	private List<CameraSizeBean> cameraSizes = new ArrayList<CameraSizeBean>();
	
	public synchronized boolean hasCameraSize(int unionId) {
		return cameraSizeIds.contains(unionId);
	}
	
	/**
	 * Records a group only once and only when both lists are non-empty. Each plain size becomes a
	 * type 0 row and each named size a type 1 row carrying its name, all under the same group id;
	 * for example 3 sizes and 2 named sizes give 5 rows, added to memory and then persisted.
	 */
	public synchronized void addCameraSizes(int unionId, List<PreviewSizes.PreviewSize> sizes,List<NamedPreviewSize> namedSizes) {
		if(hasCameraSize(unionId)) return;
		if(sizes == null || sizes.size() <=0){
			return ;
		}
		
		if(namedSizes == null || namedSizes.size() <= 0){
			return;
		}
		
		cameraSizeIds.add(unionId);
		List<CameraSizeBean> csbs = new ArrayList<CameraSizeBean>();
		// 类型0: 普通尺寸, 类型1: 带名称的尺寸
		for(PreviewSizes.PreviewSize s: sizes) {
			CameraSizeBean cs = new CameraSizeBean(unionId,0,s.getWidth(),s.getHeight(),null );	
			csbs.add(cs);
			
			cameraSizes.add(cs);
		}	
		
		
		for(NamedPreviewSize np : namedSizes) {
			CameraSizeBean cs = new CameraSizeBean(unionId,1,np.size.getWidth(),np.size.getHeight(),np.name);
			csbs.add(cs);
			cameraSizes.add(cs);
		}
		
		saveCameraSizes(csbs);
	}
	
	
	public synchronized void loadCameraSizes(int unionId,List<PreviewSizes.PreviewSize> sizes ,List<NamedPreviewSize> namedSizes) {
		// Reads from memory only, never from the table; an unknown group or a null list leaves the
		// caller's lists untouched.
		if(!hasCameraSize(unionId)) return;	
		if(sizes == null || namedSizes == null) return;
		// The caller's lists are cleared first, so they end up holding only this group's sizes.
		sizes.clear();
		namedSizes.clear();
		for(CameraSizeBean csb: cameraSizes) {
			if(csb.getGroupId() == unionId) {
				// Rows with a type other than 0 or 1 are skipped.
				if(csb.getType() == 0) {
					sizes.add(new PreviewSizes.PreviewSize(csb.getWidth(),csb.getHeight()));
				} else if(csb.getType() == 1) {
					namedSizes.add(new NamedPreviewSize(csb.getName(),new PreviewSizes.PreviewSize(csb.getWidth(),csb.getHeight())));
				}
			}
		}
	}
	
	public synchronized void clearCameraSizeCache() {
		
		// Clears memory and the stored table together, so later addCameraSizes calls are accepted
		// again.
		cameraSizeIds.clear();
		cameraSizes.clear();
		clearCameraSizeTable();
	}
	
	/**
	 * 检测设备的指纹是否改变,如果改变,清空先前的分辨率表
	 */
	public synchronized void checkDeviceFingerprint(){
		try{
			// TextUtils.equals treats two nulls as equal. The cache is cleared before the new
			// fingerprint is stored, so if clearing throws the fingerprint stays old and the check
			// repeats next launch; errors are only logged.
			if(!TextUtils.equals(Build.FINGERPRINT, CameraSettings.getCameraSizeFingerprint())){
				clearCameraSizeCache();
				CameraSettings.setCameraSizeFingerprint(Build.FINGERPRINT);
			}
		}catch(Throwable e){
			DLog.e(TAG, "", e);
		}
	}
	
	private void clearCameraSizeTable(){
		DbManager.getInstance().getDaoSession().getCameraSizeBeanDao().deleteAll();
	}
	
	public synchronized void saveCameraSizes(List<CameraSizeBean> cs){
		// Rows whose key already exists are replaced instead of duplicated.
		DbManager.getInstance().getDaoSession().getCameraSizeBeanDao().insertOrReplaceInTx(cs);
	}
	
	public synchronized List<CameraSizeBean> loadCameraSizesByIds(List<Integer> ids){
		List<CameraSizeBean> result = new ArrayList<CameraSizeBean>();
		CameraSizeBeanDao csdao = DbManager.getInstance().getDaoSession().getCameraSizeBeanDao();
		for(Integer id : ids){
			// Each id is used as the row's primary key; ids with no row are skipped and the result
			// follows the order of ids.
			CameraSizeBean r = csdao.load(Long.valueOf(id));
			if(r != null){
				result.add(r);
			}
		}
		return result;
		
	}
	
	public void setOptionEnabled(boolean enabled) {
		// Stores the tilt-shift click-tips preference in CameraSettings.
		CameraSettings.setTiltshiftClickTips(enabled);
	}
	
	public boolean isOptionEnabled(){
		return CameraSettings.isTiltshiftClickTips();
	}

	public void setTiltShiftTips(boolean show) {
		// Sets the flag in the GPU image library only; the stored preference is not changed.
		GPUImage.setTiltShiftShowClickTips(show);
	}
	/*
	 * 记录最近使用的分享应用
	 */
	public void saveKeyPair(String pkgName,String activityName){
		// Keeps the two most recent share targets as package and activity pairs in two slots; an
		// empty package or activity is ignored.
		if(TextUtils.isEmpty(pkgName) ||
				TextUtils.isEmpty(activityName)){
			return ;
		}
		// Also returns when ShareHelper reports that this pair is the same share info.
		if(ShareHelper.isSameShareInfo(pkgName, activityName)) return ;
		
		String cacheKeyOne = getCacheKeyOne();
		String cacheKeyTwo = getCacheKeyTwo();
		// When slot one is not yet filled, the new pair goes straight into slot one and slot two
		// is not touched.
		if(TextUtils.isEmpty(cacheKeyOne)||
				TextUtils.isEmpty(cacheKeyTwo)){
			CameraSettings.setLastShareImageTool1Pkgname(pkgName);
			CameraSettings.setLastShareImageTool1ActivityName(activityName);
		}else{
			// Re-sharing to the pair already in slot one changes nothing. Otherwise slot one moves
			// to slot two and the new pair takes slot one; with A in slot one, sharing to B leaves
			// B in slot one and A in slot two.
			if(cacheKeyOne.equals(pkgName) && cacheKeyTwo.equals(activityName)){
				return ;
			}
			CameraSettings.setLastShareImageTool2Pkgname(cacheKeyOne);
			CameraSettings.setLastShareImageTool2ActivityName(cacheKeyTwo);
			CameraSettings.setLastShareImageTool1Pkgname(pkgName);
			CameraSettings.setLastShareImageTool1ActivityName(activityName);
		}
	}
	
	/**
	 * One and Two read slot one's package and activity; Three and Four read slot two's.
	 */
	public String getCacheKeyOne() {
		return CameraSettings.getLastShareImageTool1Pkgname();
	}

	public String getCacheKeyTwo() {
		return CameraSettings.getLastShareImageTool1ActivityName();
	}

	public String getCacheKeyThree() {
		return CameraSettings.getLastShareImageTool2Pkgname();
	}

	public String getCacheKeyFour() {
		return CameraSettings.getLastShareImageTool2ActivityName();
	}
	
	/**
	 * The Copy getters read the same four preferences as the getters above.
	 */
	public String getCacheKeyOneCopy() {
		return CameraSettings.getLastShareImageTool1Pkgname();
	}

	public String getCacheKeyTwoCopy() {
		return CameraSettings.getLastShareImageTool1ActivityName();
	}

	public String getCacheKeyThreeCopy() {
		return CameraSettings.getLastShareImageTool2Pkgname();
	}

	public String getCacheKeyFourCopy() {
		return CameraSettings.getLastShareImageTool2ActivityName();
	}
	
	
	public synchronized ArrayList<ExtraBean> getAllExtras() {
		// Every extra row, ordered by localIndex ascending, then id descending.
		ArrayList<ExtraBean> mExtras = (ArrayList<ExtraBean>) DbManager.getInstance().getDaoSession().getExtraBeanDao().queryBuilder()
				 .orderAsc(ExtraBeanDao.Properties.localIndex).orderDesc(ExtraBeanDao.Properties.id).list();
         return mExtras;
	}
	
	public synchronized ArrayList<ExtraBean> getExtrasByType() {
		// Filters only on version, keeping rows whose version is at most the current app version;
		// no type is applied.
		ArrayList<ExtraBean> mExtras = (ArrayList<ExtraBean>) DbManager.getInstance().getDaoSession().getExtraBeanDao().queryBuilder()
				.where(ExtraBeanDao.Properties.version.le(Integer.valueOf(VersionChecker.getCurrentVersion())))
				.orderAsc(ExtraBeanDao.Properties.localIndex).orderDesc(ExtraBeanDao.Properties.id).build().list();
		return mExtras;
	}
	
	public ExtraBean findExtra(String pkgName) {
		ExtraBeanDao extraBeanDao = DbManager.getInstance().getDaoSession().getExtraBeanDao();
		// The first match wins; null means no extra has this package.
		List<ExtraBean> result = extraBeanDao.queryBuilder().where(ExtraBeanDao.Properties.pkgName.eq(pkgName)).build().list();
		if(result != null && !result.isEmpty()) {
			return result.get(0);
		}
		return null;
	}
	
	public synchronized void removeExtra(String packageName) {
		// This one package name is never removed, and its mark is kept.
		if(packageName.equals("com.melbera.camera.extra.emoji")) return;
		
		// The mark is cleared even when no row with this package exists.
		unmarkPackageUsed(packageName);

		ExtraBeanDao extraBeanDao = DbManager.getInstance().getDaoSession().getExtraBeanDao();
		List<ExtraBean> result = extraBeanDao.queryBuilder().where(ExtraBeanDao.Properties.pkgName.eq(packageName)).build().list();
		if(result != null && !result.isEmpty()) {
			extraBeanDao.deleteInTx(result);
		}
	}
	
	public synchronized void removeExtraOfType(String pkgName,int resType) {
		// The same fixed package is skipped. The package mark is cleared even though rows of other
		// resource types for it may remain.
		if(pkgName.equals("com.melbera.camera.extra.emoji")) return;
		
		unmarkPackageUsed(pkgName);
		
		ExtraBeanDao extraBeanDao = DbManager.getInstance().getDaoSession().getExtraBeanDao();
		List<ExtraBean> result = extraBeanDao.queryBuilder().where(ExtraBeanDao.Properties.pkgName.eq(pkgName),ExtraBeanDao.Properties.resType.eq(resType)).build().list();
		if(result != null && !result.isEmpty()) {
			extraBeanDao.deleteInTx(result);
		}
	}
	
	public synchronized void saveExtra(ExtraBean extraBean) {
		if(extraBean != null) {
			markPackageUsed(extraBean.getPkgName());
			ExtraBeanDao extraBeanDao = DbManager.getInstance().getDaoSession().getExtraBeanDao();
			// Any stored extra with the same package is replaced: the first match is deleted
			// before the new bean is inserted.
			List<ExtraBean> results = extraBeanDao.queryBuilder().where(ExtraBeanDao.Properties.pkgName.eq(extraBean.getPkgName())).build().list();
			if(results != null && !results.isEmpty()) {
				extraBeanDao.delete(results.get(0));
			}
			extraBeanDao.insert(extraBean);
		}
	}
	
	
	public synchronized void replaceExtras(List<ExtraBean> beans) {
		ExtraBeanDao extraBeanDao = DbManager.getInstance().getDaoSession().getExtraBeanDao();
		// The table is cleared first, so a null or empty list leaves it empty.
		extraBeanDao.deleteAll();
		if(beans == null || beans.size() == 0) {
			return;
		}
		extraBeanDao.insertOrReplaceInTx();
		extraBeanDao.insertOrReplaceInTx(beans);
	}
	
	public boolean hasExtra(String pkgName) {
		ExtraBeanDao extraBeanDao = DbManager.getInstance().getDaoSession().getExtraBeanDao();
		List<ExtraBean> result = extraBeanDao.queryBuilder().where(ExtraBeanDao.Properties.pkgName.eq(pkgName)).build().list();
		return result != null && !result.isEmpty();
	}
	
	/**
	 * 初始化摄影配件数据
	 */
	private void initDefaultExtras() {
		// Seeds only before the first successful initData and only into an empty table.
		if(CameraSettings.getInitDbDataSuccess()){
			return;
		}
		
		ExtraBeanDao extraBeanDao = DbManager.getInstance().getDaoSession().getExtraBeanDao();
		if(extraBeanDao.count() > 0) {
			return;
		}
		
		String[] extraIds = ExtraDefaults.IDS;
		ArrayList<ExtraBean> extras = new ArrayList<ExtraBean>();
		int extraIndex = 0;
		// Only supported package ids are kept, and extraIndex counts kept ones only, so indices
		// stay contiguous: for ids a, b and c with b unsupported, a gets 0 and c gets 1.
		for(String pkgName : extraIds) {
			if(ExtraDefaults.isSupported(pkgName)) {
				extras.add(ExtraBean.create(pkgName ,pkgName,0, extraIndex ,1,false,1,ExtraDefaults.lookup(ExtraDefaults.ZIP_PATHS, pkgName),false));
				extraIndex++;
			}
		}

		extraBeanDao.insertOrReplaceInTx(extras);
	}

	private void verifyStartupFlag(){
		if(CameraSettings.getInitDbDataSuccess()){
			return;
		}
		
		

	}
	
	public ArrayList<MagazineBean> getMagazinesByType(int srcImageNum,boolean supportVideo) {
		MagazineBeanDao magazineBeanDao = DbManager.getInstance().getDaoSession().getMagazineBeanDao();
		// With true only rows whose supportVideo is true are returned; with false no video filter
		// applies, so rows of both kinds come back.
		if(supportVideo) {
			return (ArrayList<MagazineBean>) magazineBeanDao.queryBuilder().where(MagazineBeanDao.Properties.srcImageNum.eq(srcImageNum),MagazineBeanDao.Properties.supportVideo.eq(supportVideo))
					.orderAsc(MagazineBeanDao.Properties.localIndex).orderDesc(MagazineBeanDao.Properties.id).build().list();
		} else {
			return (ArrayList<MagazineBean>) magazineBeanDao.queryBuilder().where(MagazineBeanDao.Properties.srcImageNum.eq(srcImageNum))
					.orderAsc(MagazineBeanDao.Properties.localIndex).orderDesc(MagazineBeanDao.Properties.id).build().list();
		}
	}
	
	public ArrayList<MagazineBean> getVisibleMagazines(boolean supportVideo) {
		MagazineBeanDao magazineBeanDao = DbManager.getInstance().getDaoSession().getMagazineBeanDao();
		// Same rule as above without the image-count filter: false returns every magazine.
		if(supportVideo) {
			return (ArrayList<MagazineBean>) magazineBeanDao.queryBuilder().where(MagazineBeanDao.Properties.supportVideo.eq(supportVideo))
					.orderAsc(MagazineBeanDao.Properties.localIndex).orderDesc(MagazineBeanDao.Properties.id).build().list();
		} else {
			return (ArrayList<MagazineBean>) magazineBeanDao.queryBuilder()
					.orderAsc(MagazineBeanDao.Properties.localIndex).orderDesc(MagazineBeanDao.Properties.id).build().list();
		}
	}
	
	public synchronized void saveMagazine(MagazineBean magazineBean) {
		if(magazineBean != null) {
			markPackageUsed(magazineBean.getPackageName());
			MagazineBeanDao magazineBeanDao = DbManager.getInstance().getDaoSession().getMagazineBeanDao();
			// Any stored magazine with the same package is replaced: the first match is deleted
			// before the new bean is inserted.
			List<MagazineBean> results = magazineBeanDao.queryBuilder().where(MagazineBeanDao.Properties.packageName.eq(magazineBean.getPackageName())).build().list();
			if(results != null && !results.isEmpty()) {
				magazineBeanDao.delete(results.get(0));
			}
			magazineBeanDao.insert(magazineBean);
		}
	}
	
	public synchronized void replaceMagazines(List<MagazineBean> beans) {
		MagazineBeanDao magazineBeanDao = DbManager.getInstance().getDaoSession().getMagazineBeanDao();
		// The table is cleared first, so a null or empty list leaves it empty.
		magazineBeanDao.deleteAll();
		if(beans == null || beans.size() == 0) {
			return;
		}
		magazineBeanDao.insertOrReplaceInTx();
		magazineBeanDao.insertOrReplaceInTx(beans);
	}
	
	public boolean hasMagazine(String pkgName) {
		MagazineBeanDao magazineBeanDao = DbManager.getInstance().getDaoSession().getMagazineBeanDao();
		List<MagazineBean> result = magazineBeanDao.queryBuilder().where(MagazineBeanDao.Properties.packageName.eq(pkgName)).build().list();
		return result != null && !result.isEmpty();
	}
	
	public synchronized void removeMagazine(String pkgName) {
		// The mark is cleared even when no row with this package exists.
		unmarkPackageUsed(pkgName);
		MagazineBeanDao magazineBeanDao = DbManager.getInstance().getDaoSession().getMagazineBeanDao();
		List<MagazineBean> result = magazineBeanDao.queryBuilder().where(MagazineBeanDao.Properties.packageName.eq(pkgName)).build().list();
		if(result != null && !result.isEmpty()) {
			magazineBeanDao.deleteInTx(result);
		}
	}
	
	public boolean hasNormalResFile(String fileName) {
		// The file name is appended directly to normalResDir, which already ends with a separator.
		String filePath = normalResDir + fileName;
		File file = new File(filePath);
		return file.exists();
	}
	
	public String getNormalResPath(String fileName) {
		return normalResDir + fileName;
	}
	
	/**
	 * Package names referenced by saved records. As a CopyOnWriteArrayList, each iteration or
	 * contains call works on a snapshot while other threads add or remove.
	 */
	private List<String> usedPackages = new CopyOnWriteArrayList<>();
	
	public boolean isPackageUsed(String pkgName) {
		// Null and empty names always count as unused.
		if(TextUtils.isEmpty(pkgName)) {
			return false;
		}
		return usedPackages.contains(pkgName);
	}
	
	public void markPackageUsed(String pkgName) {
		// Null and empty names are ignored, and the contains check keeps each name in the list at
		// most once.
		if(!TextUtils.isEmpty(pkgName)) {
			if(!isPackageUsed(pkgName)){
				usedPackages.add(pkgName);
			}
		}
	}
	
	public void unmarkPackageUsed(String pkgName){
		if(!TextUtils.isEmpty(pkgName)) {
			// Since each name appears at most once, one call clears the mark, however many stored
			// records referenced that name.
			usedPackages.remove(pkgName);
		}
	}
}
