/*
 * Keeps the user's managed city list as a JSON array of AddressManagerBean under the key
 * city_manager, and looks up provinces, cities and districts in a region tree parsed from an
 * asset. Every changing call (saveLocationCity, addCity, setDefaultCity, deleteCity,
 * updateCityBean) reads the whole stored list through getSavedCityList, changes it in memory and
 * writes it back through saveCityList. The stored string is therefore the only state these calls
 * share. The located city sits first with cityId 1, while added cities take ids from a counter
 * under city_id that starts at 2, and all region lookups walk the list returned by
 * getProvinceList.
 */
package unnamed

import android.content.res.AssetManager
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.evravio.weather.timely.app.MyApplication
import com.evravio.weather.timely.weather.bean.AddressBean
import com.evravio.weather.timely.weather.bean.AddressManagerBean
import com.evravio.weather.timely.weather.bean.AddressProvince
import com.evravio.weather.timely.weather.bean.CityBean
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Collections

object CityAddressHelper {

    /**
     * getProvinceList returns this list when it has entries and otherwise parses the asset; no
     * method here adds to it.
     */
    private val provinceList: MutableList<AddressProvince> = ArrayList()

    /**
     * Returns the first entry flagged isLocation, or null when the list is empty or no entry is
     * flagged.
     */
    fun findLocationCity(list: MutableList<AddressManagerBean>): AddressManagerBean? {
        if (list.size > 0) {
            for (city in list) {
                if (city.isLocation) {
                    return city
                }
            }
        }
        return null
    }

    /**
     * 添加定位城市
     */
    fun saveLocationCity(cityBean: CityBean): Int {

        // Returns 2 when the stored location already has the same city and district, 0 when the
        // list holds 10 entries, and 1 after storing; e.g. stored 杭州市 with district 西湖区 and an
        // incoming bean with the same pair gives 2, and nothing is written.
        val allList = getSavedCityList()
        val savedLocationBean = findLocationCity(allList)
        // Records whether the old location entry was the default, so the replacement can keep that
        // flag.
        val isHaveDefault = savedLocationBean?.isDefault ?: false
        val saveCity = savedLocationBean?.city ?: ""
        val saveDisctrict = savedLocationBean?.district ?: ""

        // Null names count as empty, so with no stored location an incoming bean whose city and
        // district are both null also returns 2.
        val tempCityName = cityBean.city ?: ""
        val tempDistrict = cityBean.district ?: ""

        //存在已定位城市，且和保存的定位城市相同，则不需要保存了
        if (TextUtils.equals(tempCityName, saveCity) && TextUtils.equals(tempDistrict, saveDisctrict)) {
            return 2
        }

        var hasDefault: Boolean

        // True when the list is empty or no entry is default, so the new location becomes default
        // unless another city already is.
        hasDefault = if (allList.isNotEmpty()) {
            allList.all { !it.isDefault }
        } else {
            true
        }
        // Also true when the replaced location was itself the default, since removing it would
        // otherwise leave no default.
        hasDefault = hasDefault || isHaveDefault

        // city and code are asserted non-null, so a CityBean missing either throws
        // NullPointerException before anything is stored.
        var newLocation = AddressManagerBean(cityBean.city!!, cityBean.code!!)
        newLocation.province = cityBean.province ?: ""
        newLocation.district = cityBean.district ?: ""
        newLocation.isLocation = true

        // A full list of 10 returns 0 unless it holds an old location entry that is replaced.
        if (allList.size == 10 && savedLocationBean == null) {
            return 0
        }

        // Dropping the old location entry leaves exactly one isLocation entry after the insert.
        if (savedLocationBean != null) {
            allList.remove(savedLocationBean)
        }

        //加到第一位
        newLocation.cityId = 1
        // cityId 1 is held by the location entry; addCity starts its counter at 2, so the two
        // kinds of id do not collide.
        newLocation.isDefault = hasDefault
        // province was set to a non-null value above, so the address becomes the province name, or
        // empty when the bean had none.
        var tempAddress: String? = newLocation.province
        if (tempAddress == null) {
            tempAddress = "" + newLocation.city
            if (tempAddress == null) {
                tempAddress = "" + newLocation.district
                if (tempAddress == null) {
                    tempAddress = ""
                }
            }
        }

        newLocation.address = tempAddress
        // Inserting at index 0 keeps the location first in the saved order.
        allList.add(0, newLocation)
        saveCityList(allList)

        var savedDefaultCity = allList.firstOrNull { it.isDefault }

        if (!TextUtils.isEmpty(newLocation.city)) {
            Log.i("CityUtils", "" + newLocation.city)
            if (savedDefaultCity != null && !TextUtils.isEmpty(savedDefaultCity.city)) {
                var cName = savedDefaultCity.city
            }
        }

        return 1
    }

    /**
     * Clears isDefault on every stored entry and sets it on any entry whose cityId matches, then
     * saves. If no id matches, the list is saved with no default. Returns false only when reading,
     * parsing or saving throws.
     */
    fun setDefaultCity(adressManagerBean: AddressManagerBean): Boolean {

        return try {
            val allList = getSavedCityList()
            for (city in allList) {
                city.isDefault = false
                if (city.cityId == adressManagerBean.cityId) {
                    city.isDefault = true
                }
            }

            saveCityList(allList)

            var locationCity = allList.firstOrNull { it.isLocation }
            var defaultCity = allList.firstOrNull { it.isDefault }
            var list = LinkedHashSet<String>()

            if (locationCity != null && !TextUtils.isEmpty(locationCity.city)) {
                list.add(locationCity.city!!)
            }

            if (defaultCity != null && !TextUtils.isEmpty(defaultCity.city)) {

                var cName = defaultCity.city
                var lName = ""
                if (locationCity != null && locationCity.city != null) {
                    lName = locationCity.city ?: ""
                }

                if (!TextUtils.equals(cName, lName)) {
                    list.add(defaultCity.city!!)
                }
            }
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 删除城市
     */
    fun deleteCity(adressManagerBean: AddressManagerBean): Boolean {

        // Removes the last entry whose cityId matches; an unknown id leaves the list unchanged but
        // still returns true.
        return try {
            val allList = getSavedCityList()
            var foundCity: AddressManagerBean? = null
            for (city in allList) {
                if (city.cityId == adressManagerBean.cityId) {
                    foundCity = city
                }
            }
            if (foundCity != null) {
                allList.remove(foundCity)
            }

            // saveCityList ignores empty lists, so the last removal clears the key with an empty
            // string, and getSavedCityList then yields an empty list.
            if (allList.size > 0) {
                saveCityList(allList)
            } else {
                MmkvUtils.setMmkv("city_manager", "")
            }

            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 添加城市
     */
    fun addCity(cityEntity: AddressManagerBean): Boolean {

        // The list is capped at 10 entries; a full list returns false with nothing changed.
        val allList = getSavedCityList()
        if (allList.size == 10) {
            return false
        }

        // A missing or zero counter gives 2, otherwise it is incremented, e.g. stored 5 gives 6.
        // deleteCity never lowers it, so ids are not reused after deletes.
        var mmkvInt = MmkvUtils.getMmkvInt("city_id")
        if (mmkvInt < 1) {
            mmkvInt = 2
        } else {
            mmkvInt++
        }

        cityEntity.cityId = mmkvInt
        MmkvUtils.setMmkv("city_id", mmkvInt)
        // The first city added to a list that has no default becomes the default.
        val existingDefault = allList.firstOrNull { it.isDefault }
        if (existingDefault == null) {
            cityEntity.isDefault = true
        }
        // Joins province, city and district with no separator, nulls as empty, e.g. 浙江省 + 杭州市 +
        // null gives 浙江省杭州市.
        cityEntity.address = "" + (cityEntity.province ?: "") + (cityEntity.city ?: "") + (cityEntity.district
                ?: "")
        // Appended at the end, behind the location entry that saveLocationCity keeps first.
        allList.add(cityEntity)
        saveCityList(allList)

        var locationCity = allList.firstOrNull { it.isLocation }
        var defaultCity = allList.firstOrNull { it.isDefault }
        var location = LinkedHashSet<String>()

        if (locationCity != null && !TextUtils.isEmpty(locationCity.city)) {
            location.add(locationCity.city!!)
        }

        if (defaultCity != null && !TextUtils.isEmpty(defaultCity.city)) {

            var cName = defaultCity.city
            var lName = ""
            if (locationCity != null && locationCity.city != null) {
                lName = locationCity.city ?: ""
            }

            if (!TextUtils.equals(cName, lName)) {
                location.add(defaultCity.city!!)
            }
        }

        return true
    }

    /**
     * 获取当前存储的城市管理列表
     */
    fun getSavedCityList(): MutableList<AddressManagerBean> {

        var temp: MutableList<AddressManagerBean>

        // A missing or empty value gives a new empty list; otherwise Gson parses the JSON array,
        // and invalid JSON makes fromJson throw to the caller.
        var data = MmkvUtils.getMmkvString("city_manager")
        if (TextUtils.isEmpty(data)) {
            temp = ArrayList<AddressManagerBean>()
        } else {

            // The anonymous TypeToken subclass keeps the element type, so entries come back as
            // AddressManagerBean objects rather than maps.
            val wrapType = object : TypeToken<List<AddressManagerBean>>() {}.type
            var gson = Gson()
            temp = gson.fromJson<MutableList<AddressManagerBean>>(data, wrapType)
        }

        return temp
    }

    /**
     * 获取所有城市汇总列表
     */
    fun getAllCityBeans(): List<AddressManagerBean> {

        // Flattens the region tree into city-level entries only, with no districts. Each entry is
        // tagged with its province name and a pinyin string, then the list is sorted with
        // PinyinComparator. The result is empty when the tree cannot be loaded.
        var listAll: MutableList<AddressManagerBean> = ArrayList<AddressManagerBean>()

        var provinceList: MutableList<AddressProvince>? = getProvinceList()

        if (provinceList == null || provinceList.isEmpty()) return listAll

        for (bean in provinceList) {

            val name = bean.name

            if (bean.cityList == null) continue

            if (bean.cityList!!.size > 0) {

                for (item in bean.cityList!!) {

                    // New beans are built, so changing these entries leaves the parsed tree
                    // untouched.
                    var copyCity = AddressManagerBean(item.name, item.code)

                    copyCity.province = name

                    copyCity.pinyin = PinyinHelper.getPinyin(item.name)

                    listAll.add(copyCity)

                }
            }
        }

        //城市列表排序
        Collections.sort(listAll, PinyinComparator())

        return listAll
    }

    /**
     * 获取所有省份
     */
    fun getProvinceList(): MutableList<AddressProvince>? {

        // Returns the field when it has entries; otherwise reads and parses the asset on each
        // call, and any exception is printed and turned into null.
        var list: MutableList<AddressProvince>? = provinceList

        if (list.isNullOrEmpty()) {

            try {
                val wrapType = object : TypeToken<List<AddressProvince>>() {}.type
                var gson = Gson()

                var json: String? = readAssetText("pca_202008_ft_v1.json")
                list = gson.fromJson(json, wrapType)

            } catch (e: Exception) {
                e.printStackTrace()
                list = null
            }
        }
        return list
    }

    fun getAllProvinces(): MutableList<AddressBean> {

        // Copies the provinces into a new list typed as AddressBean, so callers can change it
        // without touching the parsed tree; the list is empty when loading fails.
        var listAll: MutableList<AddressBean> = ArrayList<AddressBean>()

        var provinceList: MutableList<AddressProvince>? = getProvinceList()

        if (provinceList == null || provinceList.isEmpty()) return listAll

        for (bean in provinceList) {
            listAll.add(bean)
        }

        return listAll
    }

    /**
     * 获取市下面的所有县区
     */
    fun getAreasByCityCode(code: String): List<AddressBean> {

        // Returns the areas of the first city, in any province, whose code equals the argument;
        // the scan stops at that match, and an unknown code gives an empty list.
        var listAll: MutableList<AddressBean> = ArrayList<AddressBean>()

        var provinceList: MutableList<AddressProvince>? = getProvinceList()

        if (provinceList == null || provinceList.isEmpty()) return listAll

        for (bean in provinceList) {

            if (bean.cityList == null) continue

            if (bean.cityList!!.size > 0) {
                val city = bean.cityList!!.firstOrNull {
                    TextUtils.equals(code, it.code)
                }

                if (city == null) continue

                // The matched city must have an areaList, since it is asserted non-null.
                if (city.areaList!!.size > 0) {

                    for (item in city.areaList!!) {
                        listAll.add(item)
                    }
                }
                break
            }
        }

        return listAll
    }

    /**
     * 获取省下面的城市
     */
    fun getCitiesByProvinceCode(code: String): List<AddressBean> {

        // Returns the cities of the province whose code matches. A match with an empty city list
        // keeps scanning later provinces, and no match gives an empty list.
        var listAll: MutableList<AddressBean> = ArrayList<AddressBean>()

        var provinceList: MutableList<AddressProvince>? = getProvinceList()

        if (provinceList == null || provinceList.isEmpty()) return listAll

        for (bean in provinceList) {

            if (TextUtils.equals(code, bean.code)) {

                if (bean.cityList == null) continue

                if (bean.cityList!!.size > 0) {
                    for (item in bean.cityList!!) {
                        listAll.add(item)
                    }
                    break
                }
            }
        }

        return listAll
    }

    /**
     * 获取今天所在的城市
     */
    fun getLocationCity(): AddressManagerBean? {

        // Same search as findLocationCity, run on a freshly read stored list.
        var fromDB = getSavedCityList()

        if (fromDB.size > 0) {
            for (city in fromDB) {
                if (city.isLocation) {
                    return city
                }
            }
        }
        return null
    }

    /**
     * 检查地区名称，并获取地区编码
     */
    fun searchAddressByName(districtName: String): MutableList<AddressManagerBean> {

        // Substring match over the whole tree, so an empty argument matches everything. Each
        // matching district yields an entry with its city name, the district code and the district
        // name. Each matching city yields a city-level entry, so one search can return both kinds.
        var cities: MutableList<AddressManagerBean> = ArrayList<AddressManagerBean>()

        // Returns the empty list when the tree cannot be loaded.
        var provinceList: MutableList<AddressProvince> = getProvinceList() ?: return cities

        if (provinceList.size > 0) {

            for (bean in provinceList) {

                if (bean.cityList == null) continue

                if (bean.cityList!!.size > 0) {

                    for (item in bean.cityList!!) {

                        if (item.areaList != null) {

                            if (item.areaList!!.size > 0) {

                                for (area in item.areaList!!) {

                                    // District and city names are asserted non-null, so a node
                                    // without a name throws NullPointerException.
                                    if (area.name!!.contains(districtName)) {
                                        cities.add(AddressManagerBean(item.name!!, area.code!!).apply {
                                            this.district = area.name!!
                                            this.province = bean.name
                                        })
                                    }
                                }
                            }
                        }

                        if (item.name!!.contains(districtName)) {
                            cities.add(AddressManagerBean(item.name!!, item.code!!).apply {
                                this.province = bean.name
                            })
                        }
                    }
                }
            }
        }

        return cities
    }

    /**
     * 新增的城市管理列表餐数据
     */
    fun getDefaultCityList(): MutableList<AddressManagerBean> {

        // A fixed list of nine cities with their codes, built fresh on each call so callers may
        // change it; ids and flags stay as constructed.
        var cities: MutableList<AddressManagerBean> = ArrayList<AddressManagerBean>()
        cities.add(AddressManagerBean("北京市", "110000"))
        cities.add(AddressManagerBean("上海市", "310000"))
        cities.add(AddressManagerBean("广州市", "440100"))
        cities.add(AddressManagerBean("深圳市", "440300"))
        cities.add(AddressManagerBean("天津市", "120000"))
        cities.add(AddressManagerBean("杭州市", "330100"))
        cities.add(AddressManagerBean("成都市", "510100"))
        cities.add(AddressManagerBean("南京市", "320100"))
        cities.add(AddressManagerBean("武汉市", "420100"))
        return cities
    }

    /**
     * 通过编码获取地址名称
     */
    fun getAddressByCode(districtCode: String?): String? {
        // Searches the stored list, not the region tree. When several entries share the code the
        // last one wins, and no match returns an empty string rather than null.
        val fromDB = getSavedCityList()
        var address = ""
        if (fromDB.size > 0) {
            for (city in fromDB) {
                if (TextUtils.equals(districtCode, city.code)) {
                    // address is asserted non-null; addCity and saveLocationCity always set it
                    // before saving.
                    address = city.address!!
                }
            }
        }
        return address
    }

    /**
     * 通过编码获取地址名称
     */
    fun getCityNameByCode(cityCode: String?): String? {

        // Matches city-level codes only, so a district code returns an empty string. The last
        // matching city wins, and a tree that cannot be loaded also gives an empty string.
        var provinceList: MutableList<AddressProvince> = getProvinceList() ?: return ""
        var name: String? = ""

        if (provinceList.size > 0) {

            for (province in provinceList) {

                if (province.cityList == null) continue

                if (province.cityList!!.size > 0) {

                    for (city in province.cityList!!) {

                        if (TextUtils.equals(cityCode, city.code)) {
                            name = city.name!!
                        }
                    }
                }
            }
        }
        return name
    }

    /**
     * 保存所有城市
     */
    fun saveCityList(temp: MutableList<AddressManagerBean>) {

        // An empty list is never written, so clearing must set the key directly, as deleteCity
        // does; otherwise the Gson JSON replaces the stored string.
        if (temp.isEmpty()) return

        val gson = Gson()
        val data: String = gson.toJson(temp)
        MmkvUtils.setMmkv("city_manager", data)
    }

    fun updateCityBean(adressManagerBean: AddressManagerBean, isCurrentShow: Boolean = false) {

        //更新城市列表数据到保存
        try {
            // Copies the display and weather fields from the argument onto the stored entry with
            // the same cityId, then saves; any exception is silently ignored.
            val allList = getSavedCityList()

            for (city in allList) {

                // With true, every entry is cleared first, so the matching one ends up the only
                // shown city; e.g. cityId 3 with true leaves only entry 3 shown. With false, the
                // match just takes the argument's own flag.
                if (isCurrentShow) {
                    city.isCurrentShow = false
                }

                if (city.cityId == adressManagerBean.cityId) {
                    city.isCurrentShow = if (isCurrentShow) isCurrentShow else adressManagerBean.isCurrentShow
                    city.iconId = adressManagerBean.iconId
                    city.weatherRange = adressManagerBean.weatherRange
                    city.type = adressManagerBean.type
                    city.weatherStatus = adressManagerBean.weatherStatus
                    city.airQuality = adressManagerBean.airQuality
                    city.airStr = adressManagerBean.airStr
                    city.tem = adressManagerBean.tem
                }
            }

            saveCityList(allList)

        } catch (e: Exception) {
        }
    }



    /**
     * 通过assets文件夹荣获取文件内容
     */
    fun readAssetText(text: String?): String {
        // Reads the named asset line by line and joins the lines without separators, so line
        // breaks are dropped. Any failure, including a null name, is printed, and the text read so
        // far is returned, possibly empty.
        val sb = StringBuilder()
        try {

            val am: AssetManager = MyApplication.Companion.getCONTEXT().getAssets()
            val inputStream: InputStream = am.open(text!!)
            val isr = InputStreamReader(inputStream)
            val br = BufferedReader(isr)
            var line: String?
            while (br.readLine().also { line = it } != null) {
                sb.append(line)
            }
            br.close()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return sb.toString()
    }
}
