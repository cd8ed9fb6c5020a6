package stubs.web;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.StubData;
import stubs.web.AcaLifeApi.Part;
import stubs.web.WebServer.Request;

import static stubs.web.WebServer.json;

/**
 * Stand-in for the academy's web API, the profile pictures of users and academies (the version data's
 * ProfileUploadURL, CmpProfileUploadURL and ProfileRoot): a picture uploaded is kept under a new
 * name (its original also under the name with _ORG) and served from the profile root;
 * p_init_profile_img_yn=Y goes back to no picture. The app then tells the chat server of a user's new
 * picture; an academy's picture is set here.
 */
class ProfileApi {
    private final WebServer web;
    private final AtomicInteger next = new AtomicInteger(1);
    /** uploaded pictures by their name under the profile root */
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

    ProfileApi(WebServer web) {
        this.web = web;
        web.on("/Common/ProfileUpload.aspx", r -> upload(r, null));
        web.on("/Common/CmpProfileUpload.aspx", r -> upload(r, "p_cmp_code"));
        web.on("/Profile/*", r -> pictures.get(r.path.substring("/Profile/".length())));
    }

    /** The user's (or, with p_cmp_code, the academy's) new picture; an academy's is changed here. */
    private Object upload(Request r, String companyKey) {
        Part file = AcaLifeApi.Part.parse(r).get("file");
        StubData.User user = r.get("p_user_seq").matches("\\d+") ? web.data().user(Long.parseLong(r.get("p_user_seq"))) : null;
        if (user == null) {
            return json("StatusCode", "401", "ErrorMessage", "no such user");
        }
        StubData.Company company = null;
        if (companyKey != null) {
            company = web.data().company(r.get(companyKey));
            if (company == null || StubData.membership(user, company.code) == null) {
                return json("StatusCode", "401", "ErrorMessage", "no such academy");
            }
        }
        String name = "";
        if (!r.get("p_init_profile_img_yn").equals("Y")) {
            if (file == null || file.data.length == 0) {
                return json("StatusCode", "400", "ErrorMessage", "no file");
            }
            String ext = file.filename != null && file.filename.contains(".") ? file.filename.substring(file.filename.lastIndexOf('.')) : "";
            name = (company != null ? "cmp" + company.code : String.valueOf(user.seq)) + "/" + next.getAndIncrement() + ext;
            pictures.put(name, file.data);
            // the original picture beside it (what the app's photo viewer asks for): here the same bytes
            pictures.put(name.replaceFirst("(\\.[^./]*)?$", "_ORG$1"), file.data);
        }
        if (company != null) {
            company.image = name;
        }
        return json("StatusCode", "200", "ErrorMessage", "", "ProfileSubDir", name,
                "ProfileURL", name.isEmpty() ? "" : "https://" + r.host + "/Profile/" + name);
    }
}
