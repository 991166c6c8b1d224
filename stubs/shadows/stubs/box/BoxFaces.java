/*
 * Stand-in for the HC100 box's face grouping of photos (what its face recognition keeps): faces
 * are kept in the store beside the box folder (id -> name, photos, ignored) and are listed,
 * merged, ignored, recovered, renamed and photos moved between them as the app asks.
 */
package stubs.box;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static stubs.box.Box.put;
import static stubs.box.Box.store;

final class BoxFaces {
    private BoxFaces() {
    }

    private static JSONObject all() {
        return Box.obj(store(), "faces");
    }

    /** Adds a face with these photos (box-relative paths); returns its id. */
    static String add(String name, List<String> rels) {
        String id = "f" + store().optInt("nextface", 1);
        put(store(), "nextface", store().optInt("nextface", 1) + 1);
        put(all(), id, put(put(put(new JSONObject(), "name", name), "files", new JSONArray(rels)), "ignored", false));
        Box.changed();
        return id;
    }

    static List<Box.Media> photos(String faceId) {
        JSONObject face = all().optJSONObject(faceId);
        List<Box.Media> l = new ArrayList<>();
        List<String> rels = face == null ? new ArrayList<>() : Box.toList(face.optJSONArray("files"));
        for (Box.Media m : Box.media("photo")) {
            if (rels.contains(m.rel)) {
                l.add(m);
            }
        }
        return l;
    }

    private static List<String> ids(boolean ignored) {
        List<String> ids = new ArrayList<>();
        for (Iterator<String> it = all().keys(); it.hasNext(); ) {
            String id = it.next();
            if (all().optJSONObject(id).optBoolean("ignored") == ignored && !photos(id).isEmpty()) {
                ids.add(id);
            }
        }
        return ids;
    }

    static List<List<Box.Media>> shown() {
        List<List<Box.Media>> l = new ArrayList<>();
        for (String id : ids(false)) {
            l.add(photos(id));
        }
        return l;
    }

    /**
     * 4136: the faces shown (querytype "0"), or the ignored ones (querytype "1" or none). A face's
     * picture is its cover's thumbnail unless the face names an "image" of its own.
     */
    static void faces(BoxCall c) {
        List<String> ids = ids(!c.in.has("querytype") || "1".equals(c.in.optString("querytype")));
        JSONObject out = put(put(c.ok(), "igoreflag", ids(true).isEmpty() ? "0" : "1"), "currecord", String.valueOf(ids.size()));
        if (c.in.has("querytype")) {
            put(out, "querytype", c.in.optString("querytype"));
        }
        for (String id : ids) {
            Box.Media cover = BoxMedia.cover(photos(id));
            BoxCall.add(out, "faceattrcodeid", id);
            BoxCall.add(out, "faceimageid", "t" + cover.id);
            BoxCall.add(out, "facename", all().optJSONObject(id).optString("name"));
            BoxCall.add(out, "faceofpiccnt", String.valueOf(photos(id).size()));
            BoxCall.add(out, "faceimagelist", all().optJSONObject(id).optString("image", BoxMedia.thumbPath(cover) + "/" + cover.name + ".thumbnail"));
        }
        c.reply(out);
    }

    /** 4132 merge, 4133 ignore, 4134 rename, 4137 move photos to a face, 4138 recover. */
    static void change(BoxCall c) {
        JSONObject faces = all();
        switch (c.code) {
            case 4132: {
                List<String> src = c.list("faceattrcodeidsrclist");
                JSONObject into = faces.optJSONObject(src.get(0));
                for (String id : src.subList(1, src.size())) {
                    addFiles(into, Box.toList(faces.optJSONObject(id).optJSONArray("files")));
                    faces.remove(id);
                }
                break;
            }
            case 4133:
            case 4138:
                for (String id : c.list("faceattrcodeidlist")) {
                    put(faces.optJSONObject(id), "ignored", c.code == 4133);
                }
                break;
            case 4134:
                put(faces.optJSONObject(c.in.optString("faceattrcodeid")), "name", c.in.optString("facename"));
                break;
            default: {
                List<String> rels = new ArrayList<>();
                for (String id : c.list("fileidlist")) {
                    Box.Media m = Box.byId(id);
                    if (m != null) {
                        rels.add(m.rel);
                    }
                }
                JSONObject from = faces.optJSONObject(c.in.optString("faceattrcodeidsrc"));
                if (from != null) {
                    JSONArray files = from.optJSONArray("files");
                    for (int i = files.length() - 1; i >= 0; i--) {
                        if (rels.contains(files.optString(i)) || "1".equals(c.in.optString("allmove"))) {
                            if (!rels.contains(files.optString(i))) {
                                rels.add(files.optString(i));
                            }
                            files.remove(i);
                        }
                    }
                }
                String dst = c.in.optString("faceattrcodeiddst");
                if (faces.optJSONObject(dst) == null) {
                    add(c.in.optString("facename"), rels);
                } else {
                    addFiles(faces.optJSONObject(dst), rels);
                }
            }
        }
        Box.changed();
        c.reply(c.ok());
    }

    /** Adds to a face the photos it does not hold yet. */
    private static void addFiles(JSONObject face, List<String> rels) {
        List<String> held = Box.toList(face.optJSONArray("files"));
        for (String rel : rels) {
            if (!held.contains(rel)) {
                held.add(rel);
                face.optJSONArray("files").put(rel);
            }
        }
    }
}
