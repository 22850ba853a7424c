// Part of the Baidu search stand-in (the SDK asks Baidu's servers): the small place list that
// search, reverse geocoding and the location stand-in's addresses work over, with distances.
// Made-up places; coordinates in the frame the location stand-in reports (the device's).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class Places {
    // name | street | number | lat | lng | district | city | province | country
    private static final String LIST = """
            青柳大厦	青柳路	1号	30.274639	120.155100	西湖区	杭州市	浙江省	中国
            桂香书店	湖滨街	8号	30.273312	120.155951	西湖区	杭州市	浙江省	中国
            云栖咖啡	保俶路	15号	30.274213	120.153232	西湖区	杭州市	浙江省	中国
            松石公寓	曙光路	22号	30.275457	120.157040	西湖区	杭州市	浙江省	中国
            明湖小学	文三路	29号	30.271431	120.154666	西湖区	杭州市	浙江省	中国
            河坊便利店	河坊街	36号	30.276749	120.152952	西湖区	杭州市	浙江省	中国
            北山体育馆	青柳路	43号	30.273316	120.159373	西湖区	杭州市	浙江省	中国
            南苑医院	湖滨街	50号	30.271879	120.150820	西湖区	杭州市	浙江省	中国
            竹影茶馆	保俶路	57号	30.278763	120.156648	西湖区	杭州市	浙江省	中国
            银杏花园	曙光路	64号	30.269298	120.157933	西湖区	杭州市	浙江省	中国
            晴川菜市场	文三路	71号	30.276128	120.148649	西湖区	杭州市	浙江省	中国
            白堤邮局	河坊街	78号	30.276627	120.161994	西湖区	杭州市	浙江省	中国
            望湖酒店	青柳路	85号	30.267699	120.151800	西湖区	杭州市	浙江省	中国
            锦绣幼儿园	湖滨街	2号	30.281235	120.152255	西湖区	杭州市	浙江省	中国
            梧桐广场	保俶路	9号	30.270304	120.163366	西湖区	杭州市	浙江省	中国
            秋水画廊	曙光路	16号	30.271868	120.145455	西湖区	杭州市	浙江省	中国
            春晖药房	文三路	23号	30.281870	120.160722	西湖区	杭州市	浙江省	中国
            星河影院	河坊街	30号	30.264576	120.157244	西湖区	杭州市	浙江省	中国
            兰亭面馆	青柳路	37号	30.280119	120.145507	西湖区	杭州市	浙江省	中国
            枫林银行	湖滨街	44号	30.275414	120.167489	西湖区	杭州市	浙江省	中国
            静安图书馆	保俶路	51号	30.265429	120.146676	西湖区	杭州市	浙江省	中国
            碧波游泳馆	曙光路	58号	30.285941	120.154381	西湖区	杭州市	浙江省	中国
            东园停车场	文三路	65号	30.263492	120.167820	西湖区	杭州市	浙江省	中国
            远郊农场	河坊街	72号	30.274570	120.123900	西湖区	杭州市	浙江省	中国
            富春茶社	富春街	5号	30.050300	120.030200	富阳区	杭州市	浙江省	中国
            外滩书局	中山东一路	18号	31.240100	121.490300	黄浦区	上海市	上海市	中国
            """;

    public static final class Place {
        public final String name, street, number, district, city, province, country;
        public final LatLng location;

        Place(String[] f) {
            name = f[0];
            street = f[1];
            number = f[2];
            location = new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
            district = f[5];
            city = f[6];
            province = f[7];
            country = f[8];
        }

        public String address() {
            return street + number;
        }

        public PoiInfo toPoiInfo() {
            PoiInfo info = new PoiInfo();
            info.name = name;
            info.address = address();
            info.location = location;
            return info;
        }
    }

    private static final List<Place> ALL = new ArrayList<>();

    static {
        for (String line : LIST.split("\n")) {
            if (!line.isBlank()) {
                ALL.add(new Place(line.split("\t")));
            }
        }
    }

    private Places() {
    }

    public static List<Place> all() {
        return ALL;
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLng a, LatLng b) {
        double p1 = Math.toRadians(a.latitude), p2 = Math.toRadians(b.latitude);
        double dp = p2 - p1, dl = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2)
                + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** The places within radius metres of the point whose name or address holds the keyword, nearest first. */
    public static List<Place> near(LatLng point, int radius, String keyword) {
        List<Place> found = new ArrayList<>();
        for (Place place : ALL) {
            if (distance(point, place.location) <= radius && matches(place, keyword)) {
                found.add(place);
            }
        }
        found.sort(Comparator.comparingDouble(place -> distance(point, place.location)));
        return found;
    }

    /**
     * Keywords match only as a substring of the name or street address, whereas Baidu's server
     * search also finds places by category and related words.
     */
    public static boolean matches(Place place, String keyword) {
        return keyword == null || keyword.isEmpty()
                || place.name.contains(keyword) || place.address().contains(keyword);
    }

    /** Page pageNum (from 0) of pageSize items, as PoiInfo. */
    public static List<PoiInfo> page(List<Place> places, int pageNum, int pageSize) {
        List<PoiInfo> page = new ArrayList<>();
        for (int i = pageNum * pageSize; i < places.size() && i < (pageNum + 1) * pageSize; i++) {
            page.add(places.get(i).toPoiInfo());
        }
        return page;
    }
}
