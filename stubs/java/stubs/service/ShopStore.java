/*
 * Stand-in for the shop web service's data and business logic: one public method per service method
 * (called by ShopServiceStub by name), working on an in-memory store loaded from
 * stubs/service/seed.json. Each method returns {"Status","Message","Data"}. Not thread-safe on its
 * own; the server calls it under the store's lock.
 */
package stubs.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps every table as a JSON array in one parsed object, matches rows by field text (find takes
 * the first case-insensitive match), and creates a missing table empty. Most catalogue calls keep
 * the products of one country (the CountryCode property, else the path prefix's country, else the
 * first country), sort them by a field, highest first, and turn each into a tile priced from its
 * default spec. Writes change the loaded rows in place, and new rows that carry an id take it from
 * one counter, the first being 200001. CashOnDeliveryPayment checks stock, sums items per supplier
 * for shipping, subtracts the voucher, then lowers stock and raises Sold.
 */
public class ShopStore {
	private static final DateTimeFormatter ORDER_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss");
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
	private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");
	private static final String NEW_ORDER_STATUS = "Under Process";
	private static final String INVALID_VOUCHER = "Invalid Voucher";

	private final JsonObject db;
	private int seq = 200000;

	ShopStore() {
		try (Reader r = new InputStreamReader(ShopStore.class.getResourceAsStream("/stubs/service/seed.json"), StandardCharsets.UTF_8)) {
			db = JsonParser.parseReader(r).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("seed.json not found on the classpath", e);
		}
	}

	// ---- helpers ----

	private static String param(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v.trim();
	}

	private static String field(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static double num(String text, double fallback) {
		Matcher m = NUMBER.matcher(text == null ? "" : text);
		return m.find() ? Double.parseDouble(m.group()) : fallback;
	}

	private static String money(double d) {
		return BigDecimal.valueOf(d).setScale(3, RoundingMode.HALF_UP).toPlainString();
	}

	private JsonArray table(String name) {
		if (!db.has(name)) db.add(name, new JsonArray());
		return db.getAsJsonArray(name);
	}

	private List<JsonObject> rows(String name) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : table(name)) out.add(e.getAsJsonObject());
		return out;
	}

	private JsonObject find(String name, String key, String value) {
		for (JsonObject o : rows(name)) {
			if (field(o, key).equalsIgnoreCase(value)) return o;
		}
		return null;
	}

	private String newId() {
		return String.valueOf(++seq);
	}

	private static JsonObject reply(String status, String message, JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("Status", status);
		o.addProperty("Message", message);
		o.add("Data", data);
		return o;
	}

	private static JsonObject ok(String message, JsonArray data) {
		return reply("Success", message, data);
	}

	private static JsonObject ok(String message, JsonObject one) {
		JsonArray a = new JsonArray();
		a.add(one);
		return ok(message, a);
	}

	private static JsonObject fail(String message) {
		return reply("Failure", message, new JsonArray());
	}

	private static JsonObject pick(JsonObject src, String... keys) {
		JsonObject o = new JsonObject();
		for (String k : keys) o.addProperty(k, field(src, k));
		return o;
	}

	private static JsonObject obj(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
		return o;
	}

	/** The call's CountryCode, else the country of the address's prefix (none: the first country). */
	private String country(Map<String, String> p) {
		String cc = param(p, "CountryCode");
		JsonObject c = find("countries", "CountryPrefix", param(p, "#prefix"));
		return !cc.isEmpty() ? cc : field(c != null ? c : rows("countries").get(0), "CountryCode");
	}

	// ---- catalogue ----

	private List<JsonObject> catalogue(String cc) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : rows("products")) {
			if (field(o, "CountryCode").equalsIgnoreCase(cc)) out.add(o);
		}
		return out;
	}

	private static List<JsonObject> where(List<JsonObject> ps, String key, String value) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : ps) {
			if (field(o, key).equals(value)) out.add(o);
		}
		return out;
	}

	private static List<JsonObject> sorted(List<JsonObject> ps, final String key) {
		List<JsonObject> out = new ArrayList<>(ps);
		out.sort(Comparator.comparing((JsonObject o) -> field(o, key), key.equals("Added") ? Comparator.naturalOrder()
				: Comparator.comparingDouble((String v) -> num(v, 0))).reversed());
		return out;
	}

	private static List<JsonObject> specs(JsonObject product) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : product.getAsJsonArray("Specs")) out.add(e.getAsJsonObject());
		return out;
	}

	/** The price of the default spec. */
	private static double price(JsonObject p) {
		return num(field(defaultSpec(p), "Price"), 0);
	}

	private JsonObject tile(JsonObject p) {
		JsonObject o = pick(p, "ItemCode", "ItemName", "DiscountPercentage", "PromotionID");
		o.addProperty("ItemPrice", money(price(p)));
		o.addProperty("FreeShipping", freeShipping(p) ? "True" : "False");
		o.addProperty("Image", p.getAsJsonArray("Images").get(0).getAsString());
		int stock = 0;
		for (JsonObject sp : specs(p)) stock += (int) num(field(sp, "Stock"), 0);
		o.addProperty("ItemStock", stock > 0 ? "In Stock" : "Out of Stock");
		o.addProperty("Currency", currency(p));
		o.addProperty("PromotionType", promotionType(p));
		o.addProperty("PromotionLink", "");
		o.addProperty("CategoryGroupingBanner", "");
		return o;
	}

	private JsonObject tiles(String message, List<JsonObject> ps, String count) {
		return ok(message, tileArray(ps, (int) num(count, Integer.MAX_VALUE)));
	}

	private boolean freeShipping(JsonObject p) {
		JsonObject sup = find("suppliers", "SupplierID", field(p, "SupplierID"));
		double limit = sup == null ? 0 : num(field(sup, "FreeShippingAbove"), 0);
		return limit > 0 && price(p) >= limit;
	}

	private String currency(JsonObject p) {
		JsonObject c = find("countries", "CountryCode", field(p, "CountryCode"));
		return c == null ? "" : field(c, "CountryCurrency");
	}

	private String promotionType(JsonObject p) {
		JsonObject promo = find("promotions", "PromotionID", field(p, "PromotionID"));
		return promo == null || field(p, "PromotionID").isEmpty() ? "" : field(promo, "PromotionType");
	}

	private String brandName(String id) {
		JsonObject b = find("brands", "BrandID", id);
		return b == null ? "" : field(b, "BrandName");
	}

	private JsonObject mainCategory(String id) {
		return find("mainCategories", "MainCategoryID", id);
	}

	private JsonObject subCategory(String id) {
		for (JsonObject m : rows("mainCategories")) {
			for (JsonElement e : m.getAsJsonArray("SubCategories")) {
				if (field(e.getAsJsonObject(), "SubCategoryID").equals(id)) return e.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * Keeps the products that match every header; a header matches when any of its comma-separated
	 * values does. Headers are comma-separated, their value groups separated by '['. Price values
	 * look like "BT_min|max", "RSP-BT_min|max" or "min|max" (max may carry spaces or a currency).
	 */
	private static List<JsonObject> filter(List<JsonObject> ps, String headers, String values, boolean ignorePrice) {
		if (headers == null || headers.trim().isEmpty()) return ps;
		String[] hs = headers.split(",");
		String[] groups = (values == null ? "" : values).split("\\[", -1);
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : ps) {
			boolean all = true;
			for (int i = 0; i < hs.length && all; i++) {
				String h = hs[i].trim();
				if (i >= groups.length || groups[i].trim().isEmpty() || (ignorePrice && h.equalsIgnoreCase("Price"))) continue;
				boolean any = false;
				for (String v : groups[i].split(",")) {
					if (matches(p, h, v.trim())) {
						any = true;
						break;
					}
				}
				all = any;
			}
			if (all) out.add(p);
		}
		return out;
	}

	private static boolean matches(JsonObject p, String header, String value) {
		if (header.equalsIgnoreCase("Brand")) return field(p, "BrandID").equals(value);
		if (header.equalsIgnoreCase("Price")) {
			String[] band = value.substring(value.lastIndexOf('_') + 1).split("\\|");
			double price = price(p);
			return price >= num(band[0], 0) && price <= (band.length > 1 ? num(band[1], Double.MAX_VALUE) : Double.MAX_VALUE);
		}
		if (header.equalsIgnoreCase("Color") || header.equalsIgnoreCase("Size")) {
			for (JsonObject sp : specs(p)) {
				if (field(sp, header.equalsIgnoreCase("Color") ? "Color" : "Size").equalsIgnoreCase(value)) return true;
			}
			return false;
		}
		return true;
	}

	private JsonArray filterGroups(List<JsonObject> ps, boolean withSpecs) {
		Set<String> brands = new LinkedHashSet<>(), colors = new LinkedHashSet<>(), sizes = new LinkedHashSet<>();
		for (JsonObject p : ps) {
			brands.add(field(p, "BrandID") + " " + brandName(field(p, "BrandID")));
			for (JsonObject sp : specs(p)) {
				if (!field(sp, "Color").isEmpty()) colors.add(field(sp, "Color"));
				if (!field(sp, "Size").isEmpty()) sizes.add(field(sp, "Size"));
			}
		}
		JsonArray a = new JsonArray();
		addGroup(a, "Brand", brands);
		if (withSpecs) {
			addGroup(a, "Color", colors);
			addGroup(a, "Size", sizes);
		}
		return a;
	}

	private static void addGroup(JsonArray a, String name, Set<String> data) {
		if (data.isEmpty()) return;
		JsonObject g = obj("FilterID", name, "FilterName", name);
		JsonArray d = new JsonArray();
		for (String v : data) d.add(v);
		g.add("FilterData", d);
		a.add(g);
	}

	private static JsonObject priceRange(List<JsonObject> ps) {
		double lo = 0, hi = 0;
		for (int i = 0; i < ps.size(); i++) {
			double v = price(ps.get(i));
			lo = i == 0 ? v : Math.min(lo, v);
			hi = i == 0 ? v : Math.max(hi, v);
		}
		JsonObject o = new JsonObject();
		o.addProperty("RSPStart", lo);
		o.addProperty("RSPEnd", hi);
		return ok("Success", o);
	}

	/** Products of a category grouping (its sub-categories) or of a promotion; null if unknown. */
	private List<JsonObject> promotionProducts(String kind, String id, String cc) {
		List<JsonObject> all = catalogue(cc);
		if (kind.equals("CategoryGrouping")) {
			JsonObject g = find("categoryGroupings", "CategoryGroupingID", id);
			if (g == null) return null;
			List<JsonObject> out = new ArrayList<>();
			for (JsonElement sub : g.getAsJsonArray("SubCategoryIDs")) out.addAll(where(all, "SubCategoryID", sub.getAsString()));
			return out;
		}
		JsonObject promo = find("promotions", "PromotionID", id);
		if (promo == null || !field(promo, "PromotionType").equals(kind)) return null;
		return kind.equals("Discount") ? where(all, "PromotionID", id) : filter(all, field(promo, "FilterHeaders"), field(promo, "FilterValues"), false);
	}

	public JsonObject GetCountryCodes(Map<String, String> p) {
		return ok("Success", table("countries").deepCopy());
	}

	public JsonObject GetAllCategories(Map<String, String> p) {
		return ok("Success", table("mainCategories").deepCopy());
	}

	private JsonObject banners(String page, String cc) {
		JsonArray a = new JsonArray();
		for (JsonObject b : rows("banners")) {
			if (field(b, "Page").equals(page) && field(b, "CountryCode").equalsIgnoreCase(cc)) a.add(pick(b, "FileName", "LinkType", "LinkID", "Link", "Message"));
		}
		return ok("Success", a);
	}

	public JsonObject GetHomePageBanners(Map<String, String> p) {
		return banners("Home", country(p));
	}

	public JsonObject GetMainCategoryBanners(Map<String, String> p) {
		return banners(param(p, "MainCategoryID"), country(p));
	}

	private JsonArray tileArray(List<JsonObject> ps, int max) {
		JsonArray a = new JsonArray();
		for (int i = 0; i < ps.size() && i < max; i++) a.add(tile(ps.get(i)));
		return a;
	}

	public JsonObject GetHomePageLayersProducts(Map<String, String> p) {
		JsonArray a = new JsonArray();
		for (JsonObject layer : rows("homeLayers")) {
			List<JsonObject> ps = catalogue(country(p));
			String mc = field(layer, "MainCategoryID");
			if (!mc.isEmpty()) ps = where(ps, "MainCategoryID", mc);
			JsonObject o = pick(layer, "MainCategoryID", "LayerName");
			o.addProperty("MainCategoryName", mc.isEmpty() ? "" : field(mainCategory(mc), "MainCategoryName"));
			o.addProperty("titleIcon", "");
			o.add("Products", tileArray(sorted(ps, field(layer, "SortBy")), 10));
			a.add(o);
		}
		return ok("Success", a);
	}

	public JsonObject GetMainCategoryProducts(Map<String, String> p) {
		List<JsonObject> ps = where(catalogue(country(p)), "MainCategoryID", param(p, "MainCategoryID"));
		JsonArray a = new JsonArray();
		String[][] fixed = {{"Best Sellers", "Sold"}, {"Most Viewed", "Views"}};
		for (String[] f : fixed) {
			JsonObject o = obj("BrandID", "", "BrandName", "", "LayerTitle", f[0]);
			o.add("Products", tileArray(sorted(ps, f[1]), 10));
			a.add(o);
		}
		Set<String> brands = new LinkedHashSet<>();
		for (JsonObject x : ps) brands.add(field(x, "BrandID"));
		for (String b : brands) {
			JsonObject o = obj("BrandID", b, "BrandName", brandName(b), "LayerTitle", brandName(b));
			o.add("Products", tileArray(where(ps, "BrandID", b), 10));
			a.add(o);
		}
		return ok("Success", a);
	}

	public JsonObject GetMainCategoryFilters(Map<String, String> p) {
		JsonObject mc = mainCategory(param(p, "MainCategoryID"));
		if (mc == null) return fail("Main category not found");
		List<JsonObject> ps = catalogue(country(p));
		JsonArray a = new JsonArray();
		for (JsonElement e : mc.getAsJsonArray("SubCategories")) {
			JsonObject sub = e.getAsJsonObject();
			Set<String> brands = new LinkedHashSet<>();
			for (JsonObject x : where(ps, "SubCategoryID", field(sub, "SubCategoryID"))) brands.add(field(x, "BrandID") + "," + brandName(field(x, "BrandID")));
			if (brands.isEmpty()) continue;
			JsonObject g = obj("FilterID", field(sub, "SubCategoryID"), "FilterName", field(sub, "SubCategoryName"));
			JsonArray d = new JsonArray();
			for (String b : brands) d.add(b);
			g.add("FilterData", d);
			a.add(g);
		}
		return ok("Success", a);
	}

	public JsonObject GetMainCategoryBestSellersProducts(Map<String, String> p) {
		return tiles("Success", sorted(where(catalogue(country(p)), "MainCategoryID", param(p, "MainCategoryID")), "Sold"), param(p, "NumberOfRecordsToRetreive"));
	}

	public JsonObject GetMainCategoryMostViewedProducts(Map<String, String> p) {
		return tiles("Success", sorted(where(catalogue(country(p)), "MainCategoryID", param(p, "MainCategoryID")), "Views"), param(p, "NumberOfRecordsToRetreive"));
	}

	public JsonObject GetBestSellers(Map<String, String> p) {
		return tiles("Success", sorted(catalogue(country(p)), "Sold"), param(p, "NumberOfRecordsToRetrieve"));
	}

	public JsonObject GetNewArrivals(Map<String, String> p) {
		return tiles("Success", sorted(catalogue(country(p)), "Added"), param(p, "NumberOfRecordsToRetrieve"));
	}

	public JsonObject GetMostViewedPageProducts(Map<String, String> p) {
		return tiles("Success", sorted(catalogue(country(p)), "Views"), "");
	}

	public JsonObject GetTopDealsProducts(Map<String, String> p) {
		List<JsonObject> ps = new ArrayList<>();
		for (JsonObject x : catalogue(country(p))) {
			if (!field(x, "DiscountPercentage").isEmpty() && !field(x, "ItemCode").equals(param(p, "ItemCode"))
					&& (param(p, "MainCategoryID").isEmpty() || field(x, "MainCategoryID").equals(param(p, "MainCategoryID")))) ps.add(x);
		}
		return tiles("Success", sorted(ps, "DiscountPercentage"), param(p, "NumberOfRecordsToRetreive"));
	}

	public JsonObject GetCustomerBoughtAlongProduct(Map<String, String> p) {
		String item = param(p, "ItemCode");
		Map<String, Integer> together = new HashMap<>();
		for (JsonObject o : rows("orders")) {
			List<String> codes = new ArrayList<>();
			for (JsonElement e : o.getAsJsonArray("Items")) codes.add(field(e.getAsJsonObject(), "ItemCode"));
			if (!codes.contains(item)) continue;
			for (String c : codes) together.merge(c, 1, Integer::sum);
		}
		List<JsonObject> ps = new ArrayList<>();
		for (JsonObject x : sorted(catalogue(country(p)), "Sold")) {
			if (!field(x, "ItemCode").equals(item) && (together.containsKey(field(x, "ItemCode")) || field(x, "MainCategoryID").equals(param(p, "MainCategoryID")))) ps.add(x);
		}
		ps.sort(Comparator.comparingInt((JsonObject x) -> together.getOrDefault(field(x, "ItemCode"), 0)).reversed());
		return tiles("Success", ps, param(p, "NumberOfRecordsToRetreive"));
	}

	public JsonObject GetMoreItemsinProduct(Map<String, String> p) {
		JsonObject item = find("products", "ItemCode", param(p, "ItemCode"));
		if (item == null) return fail("Product not found");
		List<JsonObject> ps = new ArrayList<>();
		for (JsonObject x : sorted(where(catalogue(country(p)), "SubCategoryID", field(item, "SubCategoryID")), "Sold")) {
			if (x != item) ps.add(x);
		}
		return tiles("Success", ps, param(p, "NumberOfRecordsToRetreive"));
	}

	public JsonObject GetSubCategoryProducts(Map<String, String> p) {
		if (subCategory(param(p, "SubCategoryID")) == null) return fail("Sub category not found");
		List<JsonObject> ps = filter(where(catalogue(country(p)), "SubCategoryID", param(p, "SubCategoryID")), p.get("FilterHeaders"), p.get("FilterValues"), false);
		return ps.isEmpty() ? fail("No products found") : tiles(ps.size() + " products found", ps, "");
	}

	public JsonObject GetSubCategoryFilters(Map<String, String> p) {
		if (subCategory(param(p, "SubCategoryID")) == null) return fail("Sub category not found");
		return ok("Success", filterGroups(where(catalogue(country(p)), "SubCategoryID", param(p, "SubCategoryID")), true));
	}

	private JsonObject promotionCall(String kind, String id, Map<String, String> p, String what) {
		List<JsonObject> ps = promotionProducts(kind, id, country(p));
		if (ps == null) return fail(kind.equals("CategoryGrouping") ? "Category grouping not found" : "Promotion not found");
		if (what.equals("brands")) return ok("Success", filterGroups(ps, false));
		if (what.equals("prices")) return priceRange(filter(ps, p.get("FilterHeaders"), p.get("FilterValues"), true));
		ps = filter(ps, p.get("FilterHeaders"), p.get("FilterValues"), false);
		return ps.isEmpty() ? fail("No products found") : tiles(ps.size() + " products found", ps, "");
	}

	public JsonObject GetCategoryGroupingPromotionBrandFilters(Map<String, String> p) {
		return promotionCall("CategoryGrouping", param(p, "CategroyGroupingID"), p, "brands");
	}

	public JsonObject GetCategoryGroupingPromotionPriceFilters(Map<String, String> p) {
		return promotionCall("CategoryGrouping", param(p, "CategroyGroupingID"), p, "prices");
	}

	public JsonObject GetCategoryGroupingPromotionProducts(Map<String, String> p) {
		return promotionCall("CategoryGrouping", param(p, "CategroyGroupingID"), p, "products");
	}

	public JsonObject GetDiscountPromotionBrandFilters(Map<String, String> p) {
		return promotionCall("Discount", param(p, "PromotionID"), p, "brands");
	}

	public JsonObject GetDiscountPromotionPriceRange(Map<String, String> p) {
		return promotionCall("Discount", param(p, "PromotionID"), p, "prices");
	}

	public JsonObject GetDiscountPromotionProducts(Map<String, String> p) {
		return promotionCall("Discount", param(p, "PromotionID"), p, "products");
	}

	public JsonObject GetProductFiltersPromotionProducts(Map<String, String> p) {
		return promotionCall("ProductFilters", param(p, "PromotionID"), p, "products");
	}

	public JsonObject GetSearchResult(Map<String, String> p) {
		String[] words = param(p, "SearchKeyword").toLowerCase(Locale.ROOT).split("\\s+");
		if (words[0].isEmpty()) return fail("Please enter a search keyword");
		List<JsonObject> ps = new ArrayList<>();
		for (JsonObject x : catalogue(country(p))) {
			String text = (field(x, "ItemName") + " " + brandName(field(x, "BrandID")) + " " + field(mainCategory(field(x, "MainCategoryID")), "MainCategoryName") + " "
					+ field(subCategory(field(x, "SubCategoryID")), "SubCategoryName") + " " + field(x, "Description")).toLowerCase(Locale.ROOT);
			boolean all = true;
			for (String w : words) all &= text.contains(w);
			if (all) ps.add(x);
		}
		return ps.isEmpty() ? fail("No products found") : tiles(ps.size() + " products found", ps, "");
	}

	// ---- product page ----

	private JsonArray images(JsonObject p, JsonObject spec, boolean thumbs) {
		List<String> list = new ArrayList<>();
		if (spec != null && !field(spec, "Image").isEmpty()) list.add(field(spec, "Image"));
		for (JsonElement e : p.getAsJsonArray("Images")) list.add(e.getAsString());
		JsonArray a = new JsonArray();
		for (String i : list) a.add(thumbs && i.startsWith("{img}") ? i + "_thumb" : i);
		return a;
	}

	private static JsonObject defaultSpec(JsonObject p) {
		for (JsonObject sp : specs(p)) {
			if (field(sp, "DefaultSpec").equals("1")) return sp;
		}
		return specs(p).get(0);
	}

	private int rating(String itemCode) {
		int sum = 0, n = 0;
		for (JsonObject r : rows("ratings")) {
			if (field(r, "ItemCode").equals(itemCode)) {
				sum += (int) num(field(r, "RatingValue"), 0);
				n++;
			}
		}
		return n == 0 ? 0 : Math.round((float) sum / n);
	}

	public JsonObject GetProductDetails(Map<String, String> p) {
		JsonObject x = find("products", "ItemCode", param(p, "ItemCode"));
		if (x == null) return fail("Product not available");
		x.addProperty("Views", (int) num(field(x, "Views"), 0) + 1);
		JsonObject spec = defaultSpec(x);
		JsonObject sub = subCategory(field(x, "SubCategoryID"));
		JsonObject o = pick(x, "ItemCode", "ItemName", "DiscountPercentage", "Description", "Weight", "MainCategoryID", "SubCategoryID", "SupplierID", "PromotionID");
		o.addProperty("SpecCode", field(spec, "SpecCode"));
		o.addProperty("ItemPrice", money(price(x)));
		o.addProperty("Image", x.getAsJsonArray("Images").get(0).getAsString());
		o.addProperty("ImageName", x.getAsJsonArray("Images").get(0).getAsString());
		o.addProperty("Stock", String.valueOf((int) num(field(spec, "Stock"), 0)));
		o.addProperty("ItemStock", num(field(spec, "Stock"), 0) > 0 ? "In Stock" : "Out of Stock");
		o.addProperty("FreeShipping", freeShipping(x));
		o.addProperty("Currency", currency(x));
		o.add("ThumbImage", images(x, spec, true));
		o.add("BigImage", images(x, spec, false));
		o.addProperty("Rating", rating(field(x, "ItemCode")));
		o.addProperty("BrandName", brandName(field(x, "BrandID")));
		o.addProperty("HasVideo", false);
		o.addProperty("VideoLink", "");
		o.addProperty("ItemReviewed", !reviews(field(x, "ItemCode")).isEmpty());
		o.addProperty("CustomerPurchashedItem", false);
		o.addProperty("HasWarrantyImage", false);
		o.addProperty("SpecCount", specs(x).size());
		o.addProperty("MainCategoryName", field(mainCategory(field(x, "MainCategoryID")), "MainCategoryName"));
		o.addProperty("SubCategoryName", sub == null ? "" : field(sub, "SubCategoryName"));
		o.addProperty("PromotionType", promotionType(x));
		Set<String> colors = new LinkedHashSet<>(), sizes = new LinkedHashSet<>();
		for (JsonObject sp : specs(x)) {
			if (!field(sp, "Color").isEmpty()) colors.add(field(sp, "Color"));
			if (!field(sp, "Size").isEmpty()) sizes.add(field(sp, "Size"));
		}
		JsonArray lines = new JsonArray();
		lines.add("Brand: " + brandName(field(x, "BrandID")));
		if (!colors.isEmpty()) lines.add("Color: " + String.join(", ", colors));
		if (!sizes.isEmpty()) lines.add("Size: " + String.join(", ", sizes));
		o.add("ProductFilters", lines);
		return ok("Success", o);
	}

	public JsonObject GetProductSpecDetails(Map<String, String> p) {
		JsonObject x = find("products", "ItemCode", param(p, "ItemCode"));
		if (x == null) return fail("Product not available");
		JsonArray a = new JsonArray();
		for (JsonObject sp : specs(x)) {
			JsonObject o = pick(sp, "SpecCode", "Color", "Size");
			o.addProperty("DefaultSpec", sp == defaultSpec(x) ? "1" : "0");
			o.addProperty("Stock", String.valueOf((int) num(field(sp, "Stock"), 0)));
			o.addProperty("Price", num(field(sp, "Price"), 0));
			o.addProperty("Currency", currency(x));
			// a spec may carry its own discount, an empty one for none
			o.addProperty("DiscountPercentage", sp.has("DiscountPercentage") ? field(sp, "DiscountPercentage") : field(x, "DiscountPercentage"));
			o.addProperty("PromotionType", promotionType(x));
			o.addProperty("PromotionID", field(x, "PromotionID"));
			o.add("ThumbImage", images(x, sp, true));
			o.add("BigImage", images(x, sp, false));
			a.add(o);
		}
		return ok("Success", a);
	}

	private List<JsonObject> reviews(String itemCode) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject r : rows("reviews")) {
			if (field(r, "ItemCode").equals(itemCode)) out.add(0, r);
		}
		return out;
	}

	public JsonObject GetProductReviews(Map<String, String> p) {
		JsonArray a = new JsonArray();
		for (JsonObject r : reviews(param(p, "ItemCode"))) {
			a.add(obj("ReviewedByCustomerName", field(r, "CustomerName"), "ReviewedDate", field(r, "ReviewedDate"), "ReviewComments", field(r, "Comments"),
					"ReviewCommentsMessage", ""));
		}
		return ok(a.size() + " reviews", a);
	}

	public JsonObject AddCustomerReviewfortheItem(Map<String, String> p) {
		if (find("products", "ItemCode", param(p, "ItemCode")) == null) return fail("Product not available");
		if (param(p, "Comments").isEmpty()) return fail("Please enter your comments");
		JsonObject r = obj("CustomerID", param(p, "CustomerID"), "ItemCode", param(p, "ItemCode"), "CustomerName", param(p, "CustomerName"), "EmailID", param(p, "EmailID"),
				"Comments", param(p, "Comments"), "ReviewedDate", LocalDate.now().format(DAY));
		table("reviews").add(r);
		return ok("Success", obj("ReviewCommentsMessage", "Review Comments Added"));
	}

	public JsonObject AddRatingfortheProduct(Map<String, String> p) {
		if (find("customers", "UserID", param(p, "CustomerID")) == null) return fail("Please login to rate this product");
		if (find("products", "ItemCode", param(p, "ItemCode")) == null) return fail("Product not available");
		int value = (int) num(param(p, "RatingValue"), 0);
		if (value < 1 || value > 5) return fail("Invalid rating value");
		for (JsonObject r : rows("ratings")) {
			if (field(r, "CustomerID").equals(param(p, "CustomerID")) && field(r, "ItemCode").equals(param(p, "ItemCode"))) {
				return ok("Success", obj("ItemRatingMessage", "Already rated"));
			}
		}
		table("ratings").add(obj("CustomerID", param(p, "CustomerID"), "ItemCode", param(p, "ItemCode"), "RatingValue", String.valueOf(value)));
		return ok("Success", obj("ItemRatingMessage", "Rating Added"));
	}

	public JsonObject CustomerPurchasedItem(Map<String, String> p) {
		boolean bought = false;
		for (JsonObject o : rows("orders")) {
			if (!field(o, "CustomerID").equals(param(p, "CustomerID"))) continue;
			for (JsonElement e : o.getAsJsonArray("Items")) bought |= field(e.getAsJsonObject(), "ItemCode").equals(param(p, "ItemCode"));
		}
		JsonObject d = new JsonObject();
		d.addProperty("CustomerPurchashedItem", bought);
		return ok("Success", d);
	}

	// ---- customers ----

	private JsonObject customerReply(JsonObject c) {
		JsonObject o = pick(c, "UserID", "UserName", "EmailID", "Active");
		o.addProperty("EmailIDExists", "True");
		return o;
	}

	public JsonObject GetRegistered(Map<String, String> p) {
		if (param(p, "EmailID").isEmpty() || param(p, "CustomerPassword").isEmpty()) return fail("Email ID and password are required");
		if (find("customers", "EmailID", param(p, "EmailID")) != null) return fail("Email ID already exists");
		JsonObject c = obj("UserID", newId(), "UserName", param(p, "UserName"), "EmailID", param(p, "EmailID"), "Password", param(p, "CustomerPassword"),
				"Active", "True", "Country", field(rows("countries").get(0), "CountryCode"), "BirthDate", "");
		table("customers").add(c);
		JsonObject o = customerReply(c);
		o.addProperty("EmailIDExists", "False");
		return ok("Registered successfully", o);
	}

	public JsonObject GetSignnedIn(Map<String, String> p) {
		JsonObject c = find("customers", "EmailID", param(p, "EmailID"));
		if (c == null || field(c, "Password").isEmpty() || !field(c, "Password").equals(p.get("CustomerPassword"))) return fail("Invalid Email ID or Password");
		return ok("Success", customerReply(c));
	}

	public JsonObject FacebookLogin(Map<String, String> p) {
		if (param(p, "EmailID").isEmpty()) return fail("Email ID is required");
		JsonObject c = find("customers", "EmailID", param(p, "EmailID"));
		if (c == null) {
			c = obj("UserID", newId(), "UserName", param(p, "Name"), "EmailID", param(p, "EmailID"), "Password", "", "Active", "True",
					"Country", field(rows("countries").get(0), "CountryCode"), "BirthDate", "");
			table("customers").add(c);
		}
		return ok("Success", customerReply(c));
	}

	public JsonObject ShowFacebookLogin(Map<String, String> p) {
		return ok("Success", obj("ShowLogin", field(db, "showFacebookLogin")));
	}

	public JsonObject ForgotPassword(Map<String, String> p) {
		if (find("customers", "EmailID", param(p, "EmailID")) == null) return fail("Email ID does not exist");
		return ok("Password reset link has been sent to your Email ID", new JsonArray());
	}

	public JsonObject GetCustomerDetails(Map<String, String> p) {
		JsonObject c = find("customers", "EmailID", param(p, "EmailID"));
		if (c == null) return fail("Email ID does not exist");
		JsonObject o = customerReply(c);
		o.addProperty("Country", field(c, "Country"));
		o.addProperty("BirthDate", field(c, "BirthDate"));
		o.addProperty("WishListID", "");
		o.addProperty("WishListName", "");
		o.addProperty("WishListItems", "");
		return ok("Success", o);
	}

	public JsonObject UpdateCustomerDetails(Map<String, String> p) {
		JsonObject c = find("customers", "UserID", param(p, "CustomerID"));
		if (c == null) return fail("Customer not found");
		if (!param(p, "CustomerName").isEmpty()) c.addProperty("UserName", param(p, "CustomerName"));
		c.addProperty("BirthDate", param(p, "BirthDate"));
		if (!param(p, "CustomerPassword").isEmpty()) c.addProperty("Password", param(p, "CustomerPassword"));
		return ok("Customer details updated successfully", new JsonArray());
	}

	public JsonObject RegisterDeviceID(Map<String, String> p) {
		JsonObject d = null;
		for (JsonObject x : rows("devices")) {
			if (field(x, "DeviceID").equals(param(p, "DeviceID")) && field(x, "DeviceType").equals(param(p, "DeviceType"))) d = x;
		}
		if (d == null) {
			d = obj("DeviceRegistrationID", newId(), "DeviceType", param(p, "DeviceType"), "DeviceID", param(p, "DeviceID"));
			table("devices").add(d);
		}
		d.addProperty("IPAddress", param(p, "IPAddress"));
		d.addProperty("Location", param(p, "Location"));
		d.addProperty("UserID", param(p, "UserID"));
		return ok("Device registered successfully", pick(d, "DeviceRegistrationID"));
	}

	public JsonObject SubmitFeedback(Map<String, String> p) {
		JsonObject f = obj("FeedbackID", newId(), "FeedbackType", param(p, "FeedbackType"), "Name", param(p, "Name"), "EmailID", param(p, "EmailID"),
				"Details", param(p, "Details"), "OrderID", param(p, "OrderID"));
		table("feedback").add(f);
		return ok("Feedback submitted successfully", pick(f, "FeedbackID"));
	}

	public JsonObject GetPageDetails(Map<String, String> p) {
		JsonObject page = find("pages", "PageName", param(p, "PageName"));
		return page == null ? fail("Page not found") : ok("Success", page.deepCopy());
	}

	// ---- addresses ----

	public JsonObject GetRegions(Map<String, String> p) {
		JsonArray a = new JsonArray();
		for (JsonObject r : rows("regions")) {
			if (field(r, "CountryCode").equalsIgnoreCase(country(p))) a.add(pick(r, "RegionID", "RegionName"));
		}
		return a.size() == 0 ? fail("No regions found") : ok("Success", a);
	}

	private JsonObject region(String cc, String id) {
		for (JsonObject r : rows("regions")) {
			if (field(r, "CountryCode").equalsIgnoreCase(cc) && field(r, "RegionID").equals(id)) return r;
		}
		return null;
	}

	public JsonObject CreateCustomerShippingAddress(Map<String, String> p) {
		if (find("customers", "UserID", param(p, "LoggedInCustomerID")) == null) return fail("Customer not found");
		if (region(country(p), param(p, "RegionID")) == null) return fail("Please select a valid region");
		JsonObject a = obj("ShippingAddressID", newId(), "CustomerID", param(p, "LoggedInCustomerID"), "CustomerName", param(p, "CustomerName"),
				"CountryCode", country(p), "RegionID", param(p, "RegionID"), "Address", param(p, "Address"), "LandMark", param(p, "LandMark"),
				"ShippingNote", param(p, "ShippingNote"), "MobileNo", param(p, "MobileNo"));
		table("addresses").add(a);
		return ok("Shipping address saved successfully", pick(a, "ShippingAddressID"));
	}

	public JsonObject GetCustomerShippingAddresses(Map<String, String> p) {
		JsonArray out = new JsonArray();
		for (JsonObject a : rows("addresses")) {
			if (!field(a, "CustomerID").equals(param(p, "LoggedInCustomerID"))) continue;
			JsonObject o = pick(a, "ShippingAddressID", "CustomerName", "CountryCode", "RegionID", "Address", "LandMark", "ShippingNote", "MobileNo");
			JsonObject c = find("countries", "CountryCode", field(a, "CountryCode"));
			o.addProperty("CountryName", c == null ? "" : field(c, "CountryName"));
			JsonObject r = region(field(a, "CountryCode"), field(a, "RegionID"));
			o.addProperty("RegionName", r == null ? "" : field(r, "RegionName"));
			out.add(o);
		}
		return ok(out.size() + " shipping addresses", out);
	}

	private JsonObject ownAddress(String customerId, String addressId) {
		JsonObject a = find("addresses", "ShippingAddressID", addressId);
		return a != null && field(a, "CustomerID").equals(customerId) ? a : null;
	}

	public JsonObject DeleteCustomerShippingAddress(Map<String, String> p) {
		JsonObject a = ownAddress(param(p, "LoggedInCustomerID"), param(p, "ShippingAddressID"));
		if (a == null) return fail("Shipping address not found");
		table("addresses").remove(a);
		return ok("Shipping address deleted successfully", new JsonArray());
	}

	// ---- wish lists ----

	private List<JsonObject> wishLists(String customerId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject w : rows("wishLists")) {
			if (field(w, "CustomerID").equals(customerId)) out.add(w);
		}
		return out;
	}

	public JsonObject GetCustomerWishList(Map<String, String> p) {
		JsonArray a = new JsonArray();
		for (JsonObject w : wishLists(param(p, "UserID"))) a.add(pick(w, "WishListID", "WishListName"));
		return a.size() == 0 ? fail("No wish list found") : ok("Success", a);
	}

	public JsonObject GetWishList(Map<String, String> p) {
		JsonObject c = find("customers", "UserID", param(p, "CustomerID"));
		if (c == null) return fail("Customer not found");
		JsonArray a = new JsonArray();
		for (JsonObject w : wishLists(param(p, "CustomerID"))) {
			JsonObject o = customerReply(c);
			o.addProperty("WishListID", field(w, "WishListID"));
			o.addProperty("WishListName", field(w, "WishListName"));
			JsonArray items = new JsonArray();
			for (JsonObject i : rows("wishListItems")) {
				JsonObject x = find("products", "ItemCode", field(i, "ItemCode"));
				if (!field(i, "WishListID").equals(field(w, "WishListID")) || x == null) continue;
				JsonObject t = tile(x);
				JsonObject item = pick(i, "WishListItemID", "ItemCode", "CreatedDate");
				item.addProperty("ItemName", field(t, "ItemName"));
				item.addProperty("Image", field(t, "Image"));
				item.addProperty("ItemPrice", field(t, "ItemPrice"));
				items.add(item);
			}
			o.add("WishListItems", items);
			a.add(o);
		}
		return a.size() == 0 ? fail("No wish list found") : ok("Success", a);
	}

	public JsonObject CreateWishList(Map<String, String> p) {
		if (find("customers", "UserID", param(p, "CustomerID")) == null) return fail("Customer not found");
		if (param(p, "WishListName").isEmpty()) return fail("Please enter a wish list name");
		for (JsonObject w : wishLists(param(p, "CustomerID"))) {
			if (field(w, "WishListName").equalsIgnoreCase(param(p, "WishListName"))) return fail("Wish list name already exists");
		}
		JsonObject w = obj("WishListID", newId(), "CustomerID", param(p, "CustomerID"), "WishListName", param(p, "WishListName"),
				"CreatedDate", LocalDate.now().format(DAY));
		table("wishLists").add(w);
		return ok("Wish list created successfully", pick(w, "WishListID", "WishListName"));
	}

	public JsonObject DeleteWishList(Map<String, String> p) {
		JsonObject w = find("wishLists", "WishListID", param(p, "WishListID"));
		if (w == null || !field(w, "CustomerID").equals(param(p, "CustomerID"))) return fail("Wish list not found");
		table("wishLists").remove(w);
		for (JsonObject i : rows("wishListItems")) {
			if (field(i, "WishListID").equals(field(w, "WishListID"))) table("wishListItems").remove(i);
		}
		return ok("Wish list deleted successfully", new JsonArray());
	}

	public JsonObject AddProductToWishList(Map<String, String> p) {
		JsonObject w = find("wishLists", "WishListID", param(p, "WishListID"));
		if (w == null || !field(w, "CustomerID").equals(param(p, "CustomerID"))) return fail("Wish list not found");
		if (find("products", "ItemCode", param(p, "ItemCode")) == null) return fail("Product not available");
		for (JsonObject i : rows("wishListItems")) {
			if (field(i, "WishListID").equals(field(w, "WishListID")) && field(i, "ItemCode").equals(param(p, "ItemCode"))) return fail("Product already exists in this wish list");
		}
		JsonObject i = obj("WishListItemID", newId(), "WishListID", field(w, "WishListID"), "ItemCode", param(p, "ItemCode"), "CreatedDate", LocalDate.now().format(DAY));
		table("wishListItems").add(i);
		return ok("Product added to wish list", pick(i, "WishListItemID"));
	}

	public JsonObject DeleteWishListItem(Map<String, String> p) {
		JsonObject i = find("wishListItems", "WishListItemID", param(p, "WishListItemID"));
		JsonObject w = i == null ? null : find("wishLists", "WishListID", field(i, "WishListID"));
		if (w == null || !field(w, "CustomerID").equals(param(p, "CustomerID"))) return fail("Wish list item not found");
		table("wishListItems").remove(i);
		return ok("Wish list item deleted successfully", new JsonArray());
	}

	// ---- vouchers, suppliers, orders ----

	private JsonObject voucher(String code, String cc) {
		JsonObject v = find("vouchers", "Code", code);
		return v != null && !code.isEmpty() && field(v, "CountryCode").equalsIgnoreCase(cc) ? v : null;
	}

	public JsonObject ValidateVoucherCouponCode(Map<String, String> p) {
		JsonObject v = voucher(param(p, "Code"), country(p));
		JsonObject o = v == null ? obj("Code", param(p, "Code"), "CouponID", "", "VoucherAmount", "0", "Type", "", "CouponDiscountPercentage", "")
				: pick(v, "Code", "CouponID", "VoucherAmount", "Type", "CouponDiscountPercentage");
		o.addProperty("IsCodeValid", v != null);
		return ok(v == null ? "Invalid voucher code" : "Voucher code is valid", o);
	}

	private JsonObject supplierReply(JsonObject sup) {
		JsonObject o = pick(sup, "SupplierID", "SupplierName", "CountryCode", "RegionID", "DeliveryDays", "ShippingFees");
		JsonObject c = find("countries", "CountryCode", field(sup, "CountryCode"));
		o.addProperty("CountryName", c == null ? "" : field(c, "CountryName"));
		return o;
	}

	public JsonObject GetSupplierDetails(Map<String, String> p) {
		JsonObject sup = find("suppliers", "SupplierID", param(p, "SupplierID"));
		return sup == null ? fail("Supplier not found") : ok("Success", supplierReply(sup));
	}

	/** Free above the supplier's limit, else the fee for the same region, the same country or abroad. */
	private static double fee(JsonObject sup, String customerCountry, String customerRegion, double subTotal) {
		double free = num(field(sup, "FreeShippingAbove"), 0);
		if (free > 0 && subTotal >= free) return 0;
		if (!field(sup, "CountryCode").equalsIgnoreCase(customerCountry)) return num(field(sup, "InternationalFees"), 0);
		return num(field(sup, field(sup, "RegionID").equals(customerRegion) ? "RegionFees" : "ShippingFees"), 0);
	}

	private JsonObject feeReply(JsonObject sup, double fee) {
		JsonObject o = pick(sup, "SupplierID", "DeliveryDays");
		o.addProperty("ShippingFees", money(fee));
		o.addProperty("ShippingFeesAmount", money(fee));
		o.addProperty("CODFees", money(num(field(sup, "COD"), 0)));
		return ok("Success", o);
	}

	public JsonObject GetSupplierWiseShippingFees(Map<String, String> p) {
		JsonObject sup = find("suppliers", "SupplierID", param(p, "SupplierID"));
		if (sup == null) return fail("Supplier not found");
		return feeReply(sup, fee(sup, param(p, "CustomerCountryCode"), param(p, "CustomerRegionID"), num(param(p, "SupplierSubTotal"), 0)));
	}

	public JsonObject GetShippingFees(Map<String, String> p) {
		for (JsonObject sup : rows("suppliers")) {
			if (field(sup, "CountryCode").equalsIgnoreCase(param(p, "SupplierCountryCode")) && field(sup, "RegionID").equals(param(p, "SupplierRegionID"))) {
				return feeReply(sup, fee(sup, param(p, "CustomerCountryCode"), param(p, "CustomerRegionID"), 0));
			}
		}
		return fail("No shipping rate found");
	}

	public JsonObject CashOnDeliveryPayment(Map<String, String> p) {
		String customerId = param(p, "CustomerID");
		if (find("customers", "UserID", customerId) == null) return fail("Customer not found");
		JsonObject address = ownAddress(customerId, param(p, "CustomerShippingID"));
		if (address == null) return fail("Shipping address not found");
		String[] codes = param(p, "ItemCodes").split(","), specCodes = param(p, "SpecCodes").split(",", -1), qtys = param(p, "Quantities").split(","),
				prices = param(p, "Prices").split(",");
		if (codes[0].isEmpty() || qtys.length != codes.length || prices.length != codes.length) return fail("Invalid order details");
		JsonArray items = new JsonArray();
		Map<String, Double> supplierTotals = new LinkedHashMap<>();
		List<JsonObject> chosen = new ArrayList<>();
		double total = 0;
		for (int i = 0; i < codes.length; i++) {
			JsonObject x = find("products", "ItemCode", codes[i].trim());
			if (x == null) return fail("Product " + codes[i].trim() + " is not available");
			JsonObject spec = defaultSpec(x);
			for (JsonObject sp : specs(x)) {
				if (i < specCodes.length && field(sp, "SpecCode").equals(specCodes[i].trim())) spec = sp;
			}
			int qty = (int) num(qtys[i], 0);
			double each = num(prices[i], -1);
			if (qty < 1 || each < 0) return fail("Invalid order details");
			if (num(field(spec, "Stock"), 0) < qty) return fail(field(x, "ItemName") + " is out of stock");
			chosen.add(spec);
			items.add(obj("ItemCode", field(x, "ItemCode"), "SpecCode", field(spec, "SpecCode"), "Quantity", String.valueOf(qty), "EachPrice", money(each)));
			supplierTotals.merge(field(x, "SupplierID"), each * qty, Double::sum);
			total += each * qty;
		}
		String code = param(p, "VoucherCode");
		JsonObject v = code.isEmpty() ? null : voucher(code, country(p));
		if (!code.isEmpty() && v == null) return fail("Invalid voucher code");
		JsonArray suppliers = new JsonArray();
		double shipping = 0;
		for (Map.Entry<String, Double> e : supplierTotals.entrySet()) {
			JsonObject sup = find("suppliers", "SupplierID", e.getKey());
			double f = sup == null ? 0 : fee(sup, field(address, "CountryCode"), field(address, "RegionID"), e.getValue());
			shipping += f;
			suppliers.add(obj("SupplierID", e.getKey(), "ShippingFees", money(f), "Total", money(e.getValue())));
		}
		double voucherAmount = v == null ? 0 : num(field(v, "VoucherAmount"), 0);
		// the app sends its total before the voucher, which is taken off here
		double used = Math.min(voucherAmount, num(param(p, "GrandTotal"), total + shipping));
		double grand = num(param(p, "GrandTotal"), total + shipping) - used;
		for (int i = 0; i < chosen.size(); i++) {
			JsonObject spec = chosen.get(i);
			JsonObject item = items.get(i).getAsJsonObject();
			spec.addProperty("Stock", String.valueOf((int) num(field(spec, "Stock"), 0) - Integer.parseInt(field(item, "Quantity"))));
			JsonObject x = find("products", "ItemCode", field(item, "ItemCode"));
			x.addProperty("Sold", (int) num(field(x, "Sold"), 0) + Integer.parseInt(field(item, "Quantity")));
		}
		JsonObject region = region(field(address, "CountryCode"), field(address, "RegionID"));
		JsonObject c = find("countries", "CountryCode", field(address, "CountryCode"));
		JsonObject order = obj("OrderID", newId(), "CustomerID", customerId, "CountryCode", country(p), "OrderDate", LocalDateTime.now().format(ORDER_DATE),
				"TranscationStatus", NEW_ORDER_STATUS, "TranscationMessage", "Order placed successfully", "PaymentMethod", "Cash on Delivery",
				"CustomerShippingID", field(address, "ShippingAddressID"), "CustomerName", field(address, "CustomerName"), "Address", field(address, "Address"),
				"Region", region == null ? "" : field(region, "RegionName"), "Country", c == null ? "" : field(c, "CountryName"),
				"Landmark", field(address, "LandMark"), "ShippingNote", field(address, "ShippingNote"), "PhoneNumber", field(address, "MobileNo"),
				"VoucherCode", v == null ? "" : field(v, "Code"), "VoucherAmount", money(used), "Total", money(total), "GrandTotal", money(grand),
				"IPAddress", param(p, "IPAddress"));
		order.add("Suppliers", suppliers);
		order.add("Items", items);
		table("orders").add(order);
		JsonObject o = pick(order, "OrderID", "OrderDate", "PaymentMethod", "TranscationStatus", "GrandTotal", "VoucherAmount");
		o.addProperty("IsVoucherApplied", v == null ? "False" : "True");
		o.addProperty("VoucherRemaining", money(voucherAmount - used));
		return ok("Order placed successfully", o);
	}

	/** An order in the shape of GetOrderHistroy. */
	private JsonObject orderReply(JsonObject order) {
		JsonObject o = pick(order, "OrderID", "TranscationStatus", "TranscationMessage", "CustomerShippingID", "CustomerID", "OrderDate", "PaymentMethod",
				"Total", "VoucherAmount", "GrandTotal", "CustomerName", "Address", "Region", "Country", "Landmark", "ShippingNote", "PhoneNumber");
		JsonArray suppliers = new JsonArray(), groups = new JsonArray();
		for (JsonElement e : order.getAsJsonArray("Suppliers")) {
			JsonObject line = e.getAsJsonObject();
			JsonObject sup = find("suppliers", "SupplierID", field(line, "SupplierID"));
			JsonObject so = sup == null ? obj("SupplierID", field(line, "SupplierID")) : supplierReply(sup);
			so.addProperty("ShippingFees", field(line, "ShippingFees"));
			so.addProperty("Total", field(line, "Total"));
			so.addProperty("TAX", money(0));
			so.addProperty("COD", sup == null ? money(0) : money(num(field(sup, "COD"), 0)));
			suppliers.add(so);
			JsonArray values = new JsonArray();
			for (JsonElement ie : order.getAsJsonArray("Items")) {
				JsonObject item = ie.getAsJsonObject();
				JsonObject x = find("products", "ItemCode", field(item, "ItemCode"));
				if (x == null || !field(x, "SupplierID").equals(field(line, "SupplierID"))) continue;
				JsonObject spec = defaultSpec(x);
				for (JsonObject sp : specs(x)) {
					if (field(sp, "SpecCode").equals(field(item, "SpecCode"))) spec = sp;
				}
				JsonObject val = pick(item, "ItemCode", "Quantity", "EachPrice");
				val.addProperty("ItemName", field(x, "ItemName"));
				val.addProperty("ImagePath", images(x, spec, false).get(0).getAsString());
				val.addProperty("Color", field(spec, "Color"));
				val.addProperty("Size", field(spec, "Size"));
				val.addProperty("TotalPrice", money(num(field(item, "EachPrice"), 0) * num(field(item, "Quantity"), 0)));
				val.addProperty("Promotion", promotionType(x));
				values.add(val);
			}
			JsonObject group = obj("Key", field(so, "SupplierName"));
			group.add("Value", values);
			groups.add(group);
		}
		o.add("Suppliers", suppliers);
		o.add("TranscationItems", groups);
		return o;
	}

	private static LocalDate day(String text) {
		return text == null || text.trim().isEmpty() ? null : LocalDate.parse(text.trim(), DAY);
	}

	public JsonObject GetCustomerTranscationDetails(Map<String, String> p) {
		LocalDate from, to;
		try {
			from = day(p.get("FromDate"));
			to = day(p.get("ToDate"));
		} catch (RuntimeException e) {
			return fail("Invalid date, use dd/MM/yyyy");
		}
		JsonArray a = new JsonArray();
		List<JsonObject> orders = rows("orders");
		for (int i = orders.size() - 1; i >= 0; i--) {
			JsonObject o = orders.get(i);
			LocalDate d = LocalDateTime.parse(field(o, "OrderDate"), ORDER_DATE).toLocalDate();
			if (field(o, "CustomerID").equals(param(p, "CustomerID")) && field(o, "CountryCode").equalsIgnoreCase(country(p))
					&& (param(p, "Status").isEmpty() || field(o, "TranscationStatus").equalsIgnoreCase(param(p, "Status")))
					&& (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to))) a.add(orderReply(o));
		}
		return ok(a.size() + " orders", a);
	}

	public JsonObject GetCustomerVoucherTranscationDetails(Map<String, String> p) {
		if (voucher(param(p, "VoucherCode"), country(p)) == null) return reply("Failure", INVALID_VOUCHER, new JsonPrimitive(INVALID_VOUCHER));
		JsonArray a = new JsonArray();
		for (JsonObject o : rows("orders")) {
			if (field(o, "CustomerID").equals(param(p, "CustomerID")) && field(o, "VoucherCode").equalsIgnoreCase(param(p, "VoucherCode"))) a.add(orderReply(o));
		}
		return ok(a.size() + " orders", a);
	}

	/** The customer's orders between the dates that hold a deal (a product with a discount). */
	public JsonObject GetCustomerDealsTranscationDetails(Map<String, String> p) {
		Map<String, String> q = new HashMap<>(p);
		q.put("Status", "");
		JsonObject all = GetCustomerTranscationDetails(q);
		if (!field(all, "Status").equals("Success")) return all;
		JsonArray a = new JsonArray();
		for (JsonElement o : all.getAsJsonArray("Data")) {
			boolean deal = false;
			for (JsonElement g : o.getAsJsonObject().getAsJsonArray("TranscationItems")) {
				for (JsonElement v : g.getAsJsonObject().getAsJsonArray("Value")) {
					JsonObject x = find("products", "ItemCode", field(v.getAsJsonObject(), "ItemCode"));
					deal |= x != null && !field(x, "DiscountPercentage").isEmpty();
				}
			}
			if (deal) a.add(o);
		}
		return ok(a.size() + " orders", a);
	}
}
