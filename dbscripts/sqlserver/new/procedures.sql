USE [MarketMAX]
GO

-- Called as { call maxapp.p_get_next_key(?, ?, ?, ?, ?) } (CompositePogAssembler):
-- level, entity, count, OUT first key, message. Reserves count consecutive keys for
-- (level, entity) and returns the first.
CREATE PROCEDURE maxapp.p_get_next_key @p_level INT, @p_entity INT, @p_count INT,
  @p_key BIGINT OUTPUT, @p_msg VARCHAR(255)
AS
BEGIN
  IF NOT EXISTS (SELECT 1 FROM maxapp.next_key WHERE table_no = @p_level AND key_kind = @p_entity)
    INSERT INTO maxapp.next_key (table_no, key_kind, next_value) VALUES (@p_level, @p_entity, 1);
  UPDATE maxapp.next_key SET @p_key = next_value, next_value = next_value + @p_count
    WHERE table_no = @p_level AND key_kind = @p_entity;
END
GO
