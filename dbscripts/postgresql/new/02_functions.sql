-- Key counter: one row per (level, entity), holding the next free key.
CREATE TABLE maxapp.next_key (
  table_no INTEGER NOT NULL,
  key_kind INTEGER NOT NULL,
  next_value BIGINT NOT NULL,
  PRIMARY KEY (table_no, key_kind)
);

-- Called as { call maxapp.p_get_next_key(?, ?, ?, ?, ?) } (CompositePogAssembler):
-- level, entity, count, OUT first key, message. Reserves count consecutive keys for
-- (level, entity) and returns the first.
CREATE OR REPLACE FUNCTION maxapp.p_get_next_key(p_level integer, p_entity integer, p_count integer,
  OUT p_key bigint, p_msg varchar)
LANGUAGE plpgsql AS $$
BEGIN
  INSERT INTO maxapp.next_key (table_no, key_kind, next_value) VALUES (p_level, p_entity, 1)
    ON CONFLICT (table_no, key_kind) DO NOTHING;
  UPDATE maxapp.next_key SET next_value = next_value + p_count
    WHERE table_no = p_level AND key_kind = p_entity
    RETURNING next_value - p_count INTO p_key;
END $$;

-- Called as {call <rsm.storage.format.jdbc_v5.database>.maxdata.p_autoloadprod_mod(?,?,?,?,?,?)}
-- (rsLoadprodCommand, rsTool -action loadprod): store, merch, level, bpt, subid, id. Returns the
-- products to load for the automated model auto_results_id = id: those of the base planogram bpt
-- (lv10loc.lv7loc_id) in merchandise class merch of level 1-9 (lv10mast.lv1cmast_id, lvNctree_id),
-- of sub-assortment subid when given, with their merchandising sizes. An argument not given comes
-- from the auto_results row (lv4loc_id, merch_id, merch_level, bpt_id, curr_assortment_id).
CREATE OR REPLACE FUNCTION maxdata.p_autoloadprod_mod(p_store bigint, p_merch bigint, p_merch_level integer,
  p_bpt_id bigint, p_subid bigint, p_automod_id bigint)
RETURNS TABLE (auto_results_id bigint, lv4loc_id bigint, merch_id bigint, merch_level integer, bpt_id bigint,
  subassortment_id bigint, lv10loc_id bigint, lv10mast_id bigint, lv10merch_id bigint, upc varchar, name varchar,
  width numeric, height numeric, depth numeric, placed integer, xcoord_facings numeric, ypos_facings integer,
  zcoord_facings numeric)
LANGUAGE sql STABLE AS $$
  WITH a AS (
    SELECT p_automod_id AS id, COALESCE(p_store, r.lv4loc_id) AS store, COALESCE(p_merch, r.merch_id) AS merch,
      COALESCE(p_merch_level, r.merch_level) AS lvl, COALESCE(p_bpt_id, r.bpt_id) AS bpt,
      COALESCE(p_subid, r.curr_assortment_id) AS subid
    FROM (SELECT 1) one LEFT JOIN maxdata.auto_results r ON r.auto_results_id = p_automod_id)
  SELECT a.id, a.store, a.merch, a.lvl, a.bpt, l.subassortment_id, l.lv10loc_id, m.lv10mast_id, l.lv10merch_id,
    m.upc, m.name, COALESCE(d.width, m.width), COALESCE(d.height, m.height), COALESCE(d.depth, m.depth),
    l.placed, l.xcoord_facings, l.ypos_facings, l.zcoord_facings
  FROM a
  JOIN maxdata.lv10loc l ON l.lv7loc_id = a.bpt
  JOIN maxdata.lv10mast m ON m.lv10mast_id = l.lv10mast_id
  LEFT JOIN maxdata.lv10merch d ON d.lv10merch_id = l.lv10merch_id
  WHERE (a.merch IS NULL OR a.merch = CASE a.lvl WHEN 1 THEN m.lv1cmast_id WHEN 2 THEN m.lv2ctree_id
      WHEN 3 THEN m.lv3ctree_id WHEN 4 THEN m.lv4ctree_id WHEN 5 THEN m.lv5ctree_id WHEN 6 THEN m.lv6ctree_id
      WHEN 7 THEN m.lv7ctree_id WHEN 8 THEN m.lv8ctree_id WHEN 9 THEN m.lv9ctree_id END)
    AND (a.subid IS NULL OR l.subassortment_id = a.subid)
  ORDER BY l.lv10loc_id
$$;
