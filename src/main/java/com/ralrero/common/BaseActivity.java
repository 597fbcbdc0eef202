package com.ralrero.common;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ralrero.R;
import com.ralrero.adapter.ExpandableListAdapter;
import com.ralrero.adapter.SpinnerListAdapter;
import com.ralrero.customview.CustomSpinner;
import com.ralrero.database.AddToCartHandler;
import com.ralrero.interfaces.IAsyncResponse;
import com.ralrero.interfaces.ICustomResponse;
import com.ralrero.managers.MyAsyncTaskManager;
import com.ralrero.models.CountryCodeModel;
import com.ralrero.models.GetMainCategories;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Base of the app's screens. It registers the screen in front with RoumaanApplication and binds
 * the header (menu, search, cart badge, country spinner) and the drawer (menu rows and the
 * category list) that each screen's layout includes.
 */
public class BaseActivity extends AppCompatActivity {

    protected EditText etSearch;
    protected TextView ivSearch;
    protected TextView tv_noofcart;
    private DrawerLayout drawerLayout;
    private ExpandableListView elvSlideMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here and again in onResume, so a screen that is returned to becomes the current one
        // again.
        RoumaanApplication.setCurrentContext(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RoumaanApplication.setCurrentContext(this);
        // The cart may have changed on another screen.
        if (tv_noofcart != null) {
            showCartCount();
        }
    }

    /**
     * Binds the header and the drawer; call it right after setContentView.
     */
    public void initializeNavigationDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        etSearch = (EditText) findViewById(R.id.edt_search_activity);
        ivSearch = (TextView) findViewById(R.id.iv_search);
        tv_noofcart = (TextView) findViewById(R.id.tv_noofcart);
        elvSlideMenu = (ExpandableListView) findViewById(R.id.elv_slidemenu);
        // Counts the cart rows for the current country prefix only.
        showCartCount();

        View.OnClickListener headerClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_menu:
                        drawerLayout.openDrawer(GravityCompat.START);
                        break;
                    case R.id.iv_search:
                        searchFromHeader();
                        break;
                    case R.id.iv_cart:
                        RoumaanApplication.goToActivity(ConstantUtils.CART_ACTIVITY, null);
                        break;
                }
            }
        };
        findViewById(R.id.iv_menu).setOnClickListener(headerClick);
        ivSearch.setOnClickListener(headerClick);
        findViewById(R.id.iv_cart).setOnClickListener(headerClick);

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A null event is the IME search action; a hardware enter key searches once, on its down event.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                searchFromHeader();
                return true;
            }
        });

        View.OnClickListener menuClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is closed before navigating, so it is shut when the user comes back.
                drawerLayout.closeDrawers();
                switch (v.getId()) {
                    case R.id.tv_menu_login:
                        RoumaanApplication.goToActivity(ConstantUtils.LOGIN_PAGE, null);
                        break;
                    case R.id.tv_menu_my_orders:
                        RoumaanApplication.goToActivity(ConstantUtils.MYORDER_PAGE, null);
                        break;
                    case R.id.tv_menu_my_profile:
                        RoumaanApplication.goToActivity(ConstantUtils.PROFILE_PAGE, null);
                        break;
                    case R.id.tv_menu_my_wishlists:
                        RoumaanApplication.goToActivity(ConstantUtils.WISHLISTNAMES_ACTIVITY, null);
                        break;
                    case R.id.tv_menu_contact_us:
                        RoumaanApplication.goToActivity(ConstantUtils.CONTACT_US_PAGE, null);
                        break;
                }
            }
        };
        findViewById(R.id.tv_menu_login).setOnClickListener(menuClick);
        findViewById(R.id.tv_menu_my_orders).setOnClickListener(menuClick);
        findViewById(R.id.tv_menu_my_profile).setOnClickListener(menuClick);
        findViewById(R.id.tv_menu_my_wishlists).setOnClickListener(menuClick);
        findViewById(R.id.tv_menu_contact_us).setOnClickListener(menuClick);
    }

    /**
     * Screens may narrow or widen what the header search accepts; by default the keyword needs more
     * than one character.
     */
    public boolean isSearchValidation() {
        // For example, "a" is rejected and "ab" is accepted; spaces count as characters.
        return etSearch.getText().toString().length() > 1;
    }

    private void searchFromHeader() {
        if (isSearchValidation()) {
            RoumaanApplication.goToActivity(ConstantUtils.SEARCH_RESULT_PAGE, etSearch.getText().toString());
        } else {
            Toast.makeText(this, R.string.text_search_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void showCartCount() {
        tv_noofcart.setText(AddToCartHandler.getInstance().getRowCount(this, RoumaanApplication.getCountryPrefix()) + "");
    }

    /**
     * Fills the header's country spinner from the country list fetched so far (empty until
     * GetCountryCodes has answered) and shows the saved country. Picking another country saves it
     * as the splash screen does and restarts at home.
     */
    public void setCountryFlagSpinnerHome() {
        CustomSpinner spCountry = (CustomSpinner) findViewById(R.id.sp_country);
        final List<CountryCodeModel> countries = RoumaanApplication.getCountryCodeModelList();
        spCountry.setAdapter(new SpinnerListAdapter(this, R.layout.row_countryspinner, countries));
        // When the saved country is not in the list, or the list is empty, row 0 is shown.
        int shown = 0;
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).getCountryCode().equalsIgnoreCase(RoumaanApplication.getCountryCode())) {
                shown = i;
                break;
            }
        }
        spCountry.setSelection(shown, false);
        final int shownPosition = shown;
        // The spinner also reports the row it shows when it is first laid out, and a reselected row;
        // only another row is a change of country.
        spCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == shownPosition) {
                    return;
                }
                CountryCodeModel country = countries.get(position);
                // Everything is saved before going home, so the home screen reads the new country.
                RoumaanApplication.saveCountryChange(true);
                RoumaanApplication.saveCurrencyCode(country.getCountryCurrency());
                RoumaanApplication.saveCountryCode(country.getCountryCode());
                RoumaanApplication.saveCountryPrefix(country.getCountryPrefix());
                RoumaanApplication.saveCountryZip(country.getCountryZip());
                RoumaanApplication.goToActivity(ConstantUtils.HOMEPAGE, null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Builds the drawer's category list, from the categories already fetched or, on the first
     * screen that needs them, from GetAllCategories.
     */
    public void setSlideMenuOtherAct() {
        // The first list fetched is kept in RoumaanApplication and reused by every later screen.
        if (RoumaanApplication.getSlideMenuDetails() != null) {
            setSlideMainActMenu();
            return;
        }
        MyAsyncTaskManager fetchAllCategoriesAsyncTask = new MyAsyncTaskManager();
        // A callback of its own, so the screen's backgroundProcessFinish does not receive this reply.
        fetchAllCategoriesAsyncTask.delegate = new IAsyncResponse() {
            @Override
            public void backgroundProcessFinish(String from, String output, ICustomResponse customResponse) {
                if (output == null || output.isEmpty()) {
                    return;
                }
                try {
                    JSONArray jsonArray = new JSONArray(output);
                    // On any other status nothing is cached, so the next screen that needs the
                    // categories asks again.
                    if (jsonArray.getJSONObject(0).getString("Status").equals("Success")) {
                        List<GetMainCategories> categories = new Gson().fromJson(
                                jsonArray.getJSONObject(0).getJSONArray("Data").toString(),
                                new TypeToken<List<GetMainCategories>>() {}.getType());
                        for (GetMainCategories category : categories) {
                            // The icons are set before caching, so later screens get them without
                            // repeating this loop.
                            category.setTitleIcon(getCategoryIcon(category.getMainCategoryID()));
                        }
                        RoumaanApplication.setSlideMenuDetails(categories);
                        setSlideMainActMenu();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
        fetchAllCategoriesAsyncTask.setupParamsAndUrl("GetAllCategories", this, new String[]{}, new String[]{},
                null, false);
        AppUtils.executeAsyncTask(fetchAllCategoriesAsyncTask);
    }

    /**
     * Shows RoumaanApplication's categories in the drawer; a child row opens its sub-category page.
     */
    public void setSlideMainActMenu() {
        elvSlideMenu.setAdapter(new ExpandableListAdapter(this, RoumaanApplication.getSlideMenuDetails(), elvSlideMenu));
    }

    /**
     * Icon of a main category in the drawer. The app ships no per-category drawables, so every
     * category gets "greylogo", which makes the drawer load the category's icon URL.
     */
    public String getCategoryIcon(String mainCategoryID) {
        return "greylogo";
    }
}
