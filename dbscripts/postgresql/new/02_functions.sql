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
