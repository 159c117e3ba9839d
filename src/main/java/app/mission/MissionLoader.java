package app.mission;

import app.mission.Mission.MissionType;

import c.a.a.f_2;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap.Entries;
import com.badlogic.gdx.utils.ObjectMap.Entry;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;

import java.util.ArrayList;

public class MissionLoader {
    private static ArrayList<Mission> missions;
    private static boolean loaded;
    
    public static ArrayList<Mission> getMissions(){
        return missions;
    }
    
    /**
     * Runs once; later calls return at once, and getMissions returns null until this has run.
     */
    public static void load(){
        if(loaded){
            return;
        }
        missions = new ArrayList<Mission>();
        XmlReader reader = new XmlReader();
        Element mElement = reader.a(f_2.e.a("missions.xml"));
        Array<Element> chds = mElement.c("mission");
        int chsize = chds.b;
        for(int i = 0; i < chsize; i++){
            Mission mission = new Mission();
            Element element = chds.get(i);
            Entries<String, String> attrs = element.a().a();
            attrs.iterator();
            while(attrs.hasNext()){
                Entry<String, String> entry = attrs.next();
                // Attributes missing from an element keep Java defaults, such as 0, false or null.
                if(entry.a.equals("slot")){
                    mission.setSlot(Integer.parseInt(entry.b));
                }else if(entry.a.equals("type")){
                    MissionType type = null;
                    // An unknown type value leaves owner null, so the mission counts as neither
                    // main nor sub.
                    if(entry.b.equals("main")){
                        type = MissionType.MAIN;
                    }else if(entry.b.equals("sub")){
                        type = MissionType.SUB;
                    }else{
                        continue;
                    }
                    mission.setOwner(type);
                }else if(entry.a.equals("map")){
                    mission.setMap(entry.b);
                }else if(entry.a.equals("needItem")){
                    mission.setNeedItem(Integer.parseInt(entry.b));
                }else if(entry.a.equals("needQuantity")){
                    mission.setNeedQuantity(Integer.parseInt(entry.b));
                }else if(entry.a.equals("limitMonsterLv")){
                    mission.setLimitMonsterLv(Integer.parseInt(entry.b));
                }else if(entry.a.equals("killMonster")){
                    mission.setKillMonster(entry.b);
                }else if(entry.a.equals("killQuantity")){
                    mission.setKillQuantity(Integer.parseInt(entry.b));
                }else if(entry.a.equals("mapBoss")){
                    // Only the exact text "true" turns the flag on; any other value means false.
                    mission.setMapBoss(entry.b.equals("true"));
                }else if(entry.a.equals("doneToBack")){
                    mission.setDoneToBack(entry.b.equals("true"));
                }else if(entry.a.equals("mapDepthAppend")){
                    mission.setDepthAppend(Integer.parseInt(entry.b));
                }else if(entry.a.equals("mapSubwayRateAppend")){
                    // 需要将字符串强行转为浮点型
                    mission.setSubwayRate(Float.parseFloat(entry.b));
                }
            }
            
            missions.add(mission);
        }
        
        loaded = true;
    }
    
}
