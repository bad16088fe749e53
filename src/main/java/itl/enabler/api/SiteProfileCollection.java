/*
 * Indexes site profiles two ways: a TreeMap by profile number and a HashMap by ID. The TreeMap
 * gives ascending-number order for iteration and index access, and the HashMap gives direct lookup
 * by ID. Adding and removing keep both maps in step.
 */
package itl.enabler.api;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class SiteProfileCollection implements Iterable<Profile> {

    private Map<Integer, Profile> profilesByNum = new TreeMap<Integer, Profile>();
    private Map<Integer, Profile> profilesById = new HashMap<Integer, Profile>();

    public int getCount() {
        return profilesByNum.size();
    }

    public Profile getByIndex(int index) {
        // Copies the values in ascending number order on every call, so index 0 is the
        // lowest-numbered profile. Any index outside 0..count-1, negative included, yields null.
        Profile[] tmpArray = profilesByNum.values().toArray(new Profile[profilesByNum.size()]);

        try {
            return tmpArray[index];
        } catch (ArrayIndexOutOfBoundsException ex) {
            return null;
        }
    }

    public Profile getByNumber(int num) {
        return profilesByNum.get(num);
    }

    public Profile getById(int id) {
        return profilesById.get(id);
    }

    @Override
    public Iterator<Profile> iterator() {
        return profilesByNum.values().iterator();
    }

    /**
     * A profile sharing a number or ID with an existing entry replaces that entry in the matching
     * map.
     */
    void addProfile(Profile siteProfile) {
        profilesByNum.put(siteProfile.getNumber(), siteProfile);
        profilesById.put(siteProfile.getId(), siteProfile);
    }

    /**
     * Remove a site profile
     */
    void removeById(int id) {
        // The ID lookup supplies the profile's number, which is needed to remove it from the
        // number map as well. An unknown ID does nothing.
        Profile profile = profilesById.get(id);

        if (profile != null) {
            profilesById.remove(id);
            profilesByNum.remove(profile.getNumber());
        }
    }

    /**
     * Remove all site profiles
     */
    void clearAll() {
        profilesByNum.clear();
        profilesById.clear();
    }

}
