/*
 * Parses the internal missions.xml once into a static list of Mission objects. It makes one per
 * mission child of the root and sets each field from the attribute of the matching name.
 * getMissions returns that shared list, so it is null until load has run, and all callers share
 * the same Mission instances and their progress.
 */
package app.mission;

import app.mission.Mission.MissionType;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap.Entries;
import com.badlogic.gdx.utils.ObjectMap.Entry;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;

import java.util.ArrayList;

public class MissionLoader {
    private static ArrayList<Mission> missions;
    /**
     * Set only after every element is parsed, so a parse error leaves it false and a later load
     * starts over.
     */
    private static boolean loaded;
    
    public static ArrayList<Mission> getMissions(){
        return missions;
    }
    
    public static void load(){
        if(loaded){
            return;
        }
        missions = new ArrayList<Mission>();
        XmlReader reader = new XmlReader();
        Element mElement = reader.parse(Gdx.files.internal("missions.xml"));
        Array<Element> chds = mElement.getChildrenByName("mission");
        int chsize = chds.size;
        for(int i = 0; i < chsize; i++){
            Mission mission = new Mission();
            Element element = chds.get(i);
            Entries<String, String> attrs = element.getAttributes().entries();
            attrs.iterator();
            while(attrs.hasNext()){
                Entry<String, String> entry = attrs.next();
                // Attributes whose names match none of these branches are ignored.
                if(entry.key.equals("slot")){
                    // Integer.parseInt throws NumberFormatException on non-numeric text, which
                    // aborts the whole load.
                    mission.setSlot(Integer.parseInt(entry.value));
                }else if(entry.key.equals("type")){
                    MissionType type = null;
                    if(entry.value.equals("main")){
                        type = MissionType.MAIN;
                    }else if(entry.value.equals("sub")){
                        type = MissionType.SUB;
                    }else{
                        // A type other than main or sub leaves the owner unset, so MissionList
                        // does not treat the mission as main.
                        continue;
                    }
                    mission.setOwner(type);
                }else if(entry.key.equals("map")){
                    mission.setMap(entry.value);
                }else if(entry.key.equals("needItem")){
                    mission.setNeedItem(Integer.parseInt(entry.value));
                }else if(entry.key.equals("needQuantity")){
                    mission.setNeedQuantity(Integer.parseInt(entry.value));
                }else if(entry.key.equals("limitMonsterLv")){
                    mission.setLimitMonsterLv(Integer.parseInt(entry.value));
                }else if(entry.key.equals("killMonster")){
                    mission.setKillMonster(entry.value);
                }else if(entry.key.equals("killQuantity")){
                    mission.setKillQuantity(Integer.parseInt(entry.value));
                }else if(entry.key.equals("mapBoss")){
                    // Only the exact lowercase text true gives true; any other value gives false.
                    mission.setMapBoss(entry.value.equals("true"));
                }else if(entry.key.equals("doneToBack")){
                    mission.setDoneToBack(entry.value.equals("true"));
                }else if(entry.key.equals("mapDepthAppend")){
                    mission.setDepthAppend(Integer.parseInt(entry.value));
                }else if(entry.key.equals("mapSubwayRateAppend")){
                    // 需要将字符串强行转为浮点型
                    mission.setSubwayRate(Float.parseFloat(entry.value));
                }
            }
            
            missions.add(mission);
        }
        
        loaded = true;
    }
    
}
