/*
 * Stores the whole catalogue body under the key "catalogue" and answers each query by parsing that
 * stored text again and filtering one array by an integer field. Results come back as beans whose
 * local picture paths lie under Constants.PATH_PRODUCT. A query made before any load, or on
 * unreadable text, returns an empty list or null.
 */
package cn.obrodex.service.product;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

import cn.obrodex.dataaccess.bean.CategoryBean;
import cn.obrodex.dataaccess.bean.ProductBean;
import cn.obrodex.dataaccess.bean.ProductPic;
import cn.obrodex.service.BaseService;
import cn.obrodex.util.Constants;

/**
 * The picture catalogue: categories in two levels (pid 0 at the top), their products and the
 * products' pictures. One load brings all of it and keeps it on the device; the queries read that
 * copy, from any instance, without the network.
 */
public class PrettyPicServiceimpl extends BaseService {
	public PrettyPicServiceimpl(Context context) {
		super(context);
	}

	@Override
	protected String getCommand() {
		return "catalogue";
	}

	@Override
	protected void parseBody(JSONObject body) throws JSONException {
		writeCache("catalogue", body.toString());
	}

	/** the kept rows of that part whose key has that value */
	private List<JSONObject> rows(String part, String key, int value) {
		// Parses the kept text on every call. A missing copy or part gives no rows, and an
		// unreadable row ends the scan with the rows found before it.
		List<JSONObject> rows = new ArrayList<>();
		try {
			String kept = readCache("catalogue");
			JSONArray all = kept == null ? null : new JSONObject(kept).optJSONArray(part);
			for (int i = 0; all != null && i < all.length(); i++) {
				// optInt gives 0 when the key is absent, so a row without pid matches a query for
				// pid 0 and counts as top level.
				if (all.getJSONObject(i).optInt(key) == value) {
					rows.add(all.getJSONObject(i));
				}
			}
		} catch (JSONException e) {
			// nothing kept that can be read
		}
		return rows;
	}

	/** the categories under pid (0: the top level) */
	public List<CategoryBean> getCategoryList(int pid) {
		List<CategoryBean> list = new ArrayList<>();
		for (JSONObject o : rows("categories", "pid", pid)) {
			CategoryBean c = toBean(o, CategoryBean.class);
			c.setPicPath(localPath(Constants.PATH_PRODUCT, c.getPicUrl()));
			list.add(c);
		}
		return list;
	}

	/** the product of that id (a category's own product), or null */
	public ProductBean getLevelTwoProductBean(int productId) {
		List<JSONObject> rows = rows("products", "id", productId);
		// When several products share that id, the first one is returned.
		return rows.isEmpty() ? null : product(rows.get(0));
	}

	/** the other products of the category, beside its own product */
	public List<ProductBean> getProductList(int categoryId, int productId) {
		List<ProductBean> list = new ArrayList<>();
		for (JSONObject o : rows("products", "categoryId", categoryId)) {
			// Skips the category's own product, which getLevelTwoProductBean returns on its own.
			if (o.optInt("id") != productId) {
				list.add(product(o));
			}
		}
		return list;
	}

	private static ProductBean product(JSONObject o) {
		ProductBean p = toBean(o, ProductBean.class);
		p.setPicPath(localPath(Constants.PATH_PRODUCT, p.getPic()));
		return p;
	}

	/**
	 * The pictures whose productId matches, each with its pic1 local path set; the list is empty
	 * when none are kept.
	 */
	public List<ProductPic> getPicList(int productId) {
		List<ProductPic> list = new ArrayList<>();
		for (JSONObject o : rows("pics", "productId", productId)) {
			ProductPic p = toBean(o, ProductPic.class);
			p.setPic1Path(localPath(Constants.PATH_PRODUCT, p.getPic1Url()));
			list.add(p);
		}
		return list;
	}
}
