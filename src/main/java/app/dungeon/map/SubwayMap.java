/*
 * Builds a random grid map of rooms for a stage. The constructor walks a main route from the START
 * cell, one cell at a time, to a final END or BOSS room, never reusing a cell and backtracking to
 * earlier route rooms when the walk is boxed in. nodesByPos maps each cell key to its room.
 * generateRooms then grows short side chains off main-route rooms, some ending in a reward, fusion
 * or skill-shop room, and sometimes links new rooms to existing neighbours. current starts at
 * START and callers move it with setCurrent.
 */
package app.dungeon.map;

import app.core.PlayerData;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.HashMap;

public class SubwayMap {

    /**
     * Rooms of the main walk in creation order, excluding a BOSS room; side branches grow only
     * from these.
     */
    private ArrayList<MapNode> mainRoute;
    private MapNode start;
    private MapNode current;
    private HashMap<String, MapNode> nodesByPos;
    private MapDefine stage;
    private int stepCount;
    /**
     * These counters cap reward rooms at two and fusion or skill-shop rooms at one per map.
     */
    private int rewardCount;
    private int branchCount;
    private int specialCount;

    public SubwayMap(MapDefine stage, boolean isBossStage, int nodeCount, float branchProb) {
        this.stage = stage;
        this.mainRoute = new ArrayList();
        // The range is inclusive, so a nodeCount of 5 gives 9 to 11 rooms on the main route.
        this.stepCount = MathUtils.random(nodeCount + 4, nodeCount + 6);
        this.nodesByPos = new HashMap();
        this.start = new MapNode(MapNode.NodeType.START, stage);
        System.out.println("Start");
        MapNode prevNode = this.start;
        prevNode.setPosition(0.0f, 0.0f);
        this.mainRoute.add(this.start);
        this.nodesByPos.put(prevNode.getPositionText(), prevNode);
        for (int i = 1; i < this.stepCount; ++i) {
            MapNode.NodeType nodeType = isBossStage ? MapNode.NodeType.BOSS : MapNode.NodeType.END;
            // Only the last step gets END or BOSS; all the others are fights.
            if (i != this.stepCount - 1) {
                nodeType = MapNode.NodeType.FIGHT;
            }
            MapNode nextNode = new MapNode(nodeType, stage);
            MapNode.Direction selectedDir = null;
           
            // Loops until a free direction leads to an unused cell; if every side is blocked, the
            // walk goes on from the latest route room that still has one.
            while (selectedDir == null) {
                if (this.openDirection(prevNode) == null) {
                    for (int j = this.mainRoute.size() - 1; j >= 0; --j) {
                        if (this.openDirection(this.mainRoute.get(j)) != null) {
                            prevNode = this.mainRoute.get(j);
                            break;
                        }
                    }
                }
                // If pickFreeDirection gives null, posKey returns the node's own cell, which is
                // always stored, so the loop simply retries.
                MapNode.Direction dir = prevNode.pickFreeDirection();
                if (this.nodesByPos.get(this.posKey(prevNode.getPosition(), dir)) != null) continue;
                selectedDir = dir;
            }
            prevNode.setNeighbor(selectedDir, nextNode);
            // Links are two-way, so the player can go back through the opposite side.
            nextNode.setNeighbor(selectedDir.opposite, prevNode);
            Vector2 prevPos = prevNode.getPosition();
            nextNode.setPosition(prevPos.x + (float)selectedDir.dx, prevPos.y + (float)selectedDir.dy);
            this.nodesByPos.put(nextNode.getPositionText(), nextNode);
            System.out.println("ID:" + i + "(" + nextNode.getPositionText() + ") Dir:" + selectedDir + " type:" + nodeType);
            // Keeping the BOSS room off the main route stops side branches from being attached to
            // it.
            if (nodeType != MapNode.NodeType.BOSS) {
                this.mainRoute.add(nextNode);
            }
            prevNode = nextNode;
        }
        this.current = this.start;
        // The branch chance is a base of 0.45 plus the given adjustment, floored at zero.
        float tempBranchProb = 0.45f + branchProb;
        this.generateRooms(tempBranchProb < 0.0f ? 0.0f : tempBranchProb);
    }

    private MapNode.Direction openDirection(MapNode node) {
        for (MapNode.Direction d : MapNode.Direction.values()) {
            if (node.getNeighbor(d) == null && this.nodesByPos.get(this.posKey(node.getPosition(), d)) == null) {
                return d;
            }
        }
        return null;
    }

    private String posKey(Vector2 p, MapNode.Direction d) {
        if (d == null) {
            return p.x + "," + p.y;
        }
        // Key of the neighbouring cell; the float sum is taken before the comma is appended.
        return p.x + (float)d.dx + "," + (p.y + (float)d.dy);
    }

    private void generateRooms(float branchProb) {
        System.out.println("create subway...");
        float stepIndex = 0.0f;

        for (MapNode prevNode : this.mainRoute) {
            // The extra chance grows along the route and shrinks with branches already made; for
            // example, stepCount 10, stepIndex 5 and no branches give 1.2*5/10 = 0.6.
            float _branchProb = 1.2f * stepIndex / (float)(this.stepCount * (this.branchCount + 1));
            double roll = MathUtils.random(1.0f);
            boolean flag = true;
            if (roll <= (double)(_branchProb + branchProb)) {
                flag = true;
            } else {
                flag = false;
            }
            // Each chain has at most three rooms; it stops at a blocked side, after a reward or
            // special room, or when the continue roll fails.
            for (int i = 1; i <= 3 && flag; ++i) {
                MapNode.NodeType nodeType = MapNode.NodeType.FIGHT;
                MapNode.Direction dir = prevNode.pickFreeDirection();
                Vector2 pos = prevNode.getPosition();
                String key = this.posKey(pos, dir);
                if (dir == null || this.nodesByPos.get(key) != null) break;
                if (this.rewardCount < 2 && (roll = MathUtils.random(1.0f)) <= 0.3f) {
                    nodeType = MapNode.NodeType.REWARD;
                    flag = false;
                    ++this.rewardCount;
                } else if (this.stage.getName().equals("underground") && PlayerData.getInstance().getRecord(8) == 1 && this.specialCount < 1 && (roll = MathUtils.random(1.0f)) <= 0.4f) {
                    nodeType = MapNode.NodeType.FUSION_NPC;
                    flag = false;
                    ++this.specialCount;
                } else if (this.specialCount < 1 && (roll = MathUtils.random(1.0f)) <= 0.3f) {
                    nodeType = MapNode.NodeType.SKILL_SHOP;
                    flag = false;
                    ++this.specialCount;
                }
                MapNode newNode = new MapNode(nodeType, this.stage);
                prevNode.setNeighbor(dir, newNode);
                newNode.setNeighbor(dir.opposite, prevNode);
                newNode.setPosition(pos.x + (float)dir.dx, pos.y + (float)dir.dy);
                this.nodesByPos.put(newNode.getPositionText(), newNode);
                // sometimes connect the new room to rooms that already sit next to it
                if ((roll = MathUtils.random(1.0f)) <= 0.25f) {
                    // The loop body runs at most six times, and continue still uses up an attempt;
                    // boss rooms and neighbours already linked back on that side are skipped.
                    int retry = 0;
                    do {
                        MapNode.Direction neighbourDir = newNode.pickFreeDirection();
                        // Every side already linked: no direction is left to try.
                        if (neighbourDir == null) break;
                        String neighbourKey = this.posKey(newNode.getPosition(), neighbourDir);
                        MapNode neighbour = this.nodesByPos.get(neighbourKey);
                        if (neighbour == null || neighbour.getType() == MapNode.NodeType.BOSS || neighbour.getNeighbor(neighbourDir.opposite) != null) continue;
                        newNode.setNeighbor(neighbourDir, neighbour);
                        neighbour.setNeighbor(neighbourDir.opposite, newNode);
                    } while (++retry <= 5);
                }
                ++this.branchCount;
                if (flag) {
                    // A plain fight room continues the chain only with probability branchProb.
                    if (MathUtils.random(1.0f) <= (double)branchProb) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                }
                prevNode = newNode;
            }
            stepIndex += 1.0f;
        }
    }

    public MapNode getCurrent() {
        return this.current;
    }

    public void setCurrent(MapNode current) {
        this.current = current;
    }
}
