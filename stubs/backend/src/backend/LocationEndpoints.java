// Stand-in for the app's server (not available): the hub's locations, nearest first, written from the location screens' use case.
package backend;

import static backend.Api.answer;
import static backend.Api.list;
import static backend.Api.matches;
import static backend.Api.objects;
import static backend.Api.paged;

import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

final class LocationEndpoints {

    static void addTo(Router r) {
        r.add("GET", "locationsWithPagination", Router.Auth.USER, c -> page(c, null))
         .add("GET", "locationSearch", Router.Auth.USER, c -> page(c, c.query("locationsearch")));
    }

    /**
     * LocationOutputModel: a page of the locations (Entity) whose name, city or state holds the
     * search, each with its distance in miles from the position the request carries (headers Lat
     * and Lng; -1 without one), nearest first.
     */
    private static JsonObject page(Router.Call c, String search) throws Router.Fail {
        String lat = c.header("Lat"), lng = c.header("Lng");
        List<JsonObject> found = objects(list(c, "locations"), l -> matches(l, search, "name", "city", "state"));
        for (int i = 0; i < found.size(); i++) {
            JsonObject l = found.get(i).deepCopy();
            l.addProperty("distance", lat == null || lng == null ? -1 : miles(Double.parseDouble(lat), Double.parseDouble(lng),
                    l.get("latitude").getAsDouble(), l.get("longitude").getAsDouble()));
            found.set(i, l);
        }
        found.sort(Comparator.comparingDouble((JsonObject l) -> l.get("distance").getAsDouble() < 0 ? Double.MAX_VALUE
                : l.get("distance").getAsDouble()));
        JsonObject page = paged(c, found, "items");
        JsonObject out = answer("Locations found", page.get("items"));
        out.add("pagination", page.get("pagination"));
        return out;
    }

    /** Great-circle distance. */
    private static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
